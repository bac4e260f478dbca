// Stand-in for NeoForge's server started event (NeoForge is not served).
package net.neoforged.neoforge.event.server;

public class ServerStartedEvent {
}
