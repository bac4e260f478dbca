// Stand-in for the game's DebugPackets (the game is not served). The game leaves this method empty;
// Re:Animal turns it into a send of the path to every player, which this stand-in counts per mob.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class DebugPackets {
    public static void sendPathFindingPacket(Level level, Mob mob, Path path, float maxDistanceToWaypoint) {
        mob.pathPackets++;
    }
}
