// Stand-in for the game's Mob (the game is not served): its AI step and despawn check, counted for
// the stand-in server's report.
package net.minecraft.world.entity;

import net.minecraft.network.protocol.game.DebugPackets;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class Mob extends Entity {
    public boolean leashed;
    public int aiSteps, pathPackets;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isLeashed() {
        return leashed;
    }

    /** Decides and moves along a path; the path goes through DebugPackets as with Re:Animal installed. */
    public void serverAiStep() {
        aiSteps++;
        DebugPackets.sendPathFindingPacket(level(), this, new Path(), 1.0F);
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    /** Removes the mob when it is more than 128 blocks from every player and may despawn. */
    public void checkDespawn() {
        double distance = level().distanceToSqrNearestPlayer(getX(), getY(), getZ());
        // Unlike the game, this stub has no random despawn between 32 and 128 blocks.
        if (!level().players.isEmpty() && distance > 128 * 128 && removeWhenFarAway(distance)) {
            removed = true;
        }
    }
}
