// Stand-in for Forge's server started event (Forge is not served).
package net.minecraftforge.event.server;

public class ServerStartedEvent {
}
