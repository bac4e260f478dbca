// Stand-in for the game's Path (the game is not served).
package net.minecraft.world.level.pathfinder;

public class Path {
}
