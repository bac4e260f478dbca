// Stand-in for the game's server class (the game is not served); standin.Server is the running one.
package net.minecraft.server;

public abstract class MinecraftServer {
}
