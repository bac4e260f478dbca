// Stand-in for the game's Level (the game is not served): the players' positions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

public class Level {
    public final List<double[]> players = new ArrayList<>();

    /**
     * Unlike the game, this stub counts each listed position as a living, non-spectator player.
     */
    public boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        return distanceToSqrNearestPlayer(x, y, z) < range * range;
    }

    public double distanceToSqrNearestPlayer(double x, double y, double z) {
        double nearest = Double.POSITIVE_INFINITY;
        for (double[] p : players) {
            nearest = Math.min(nearest, (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y) + (p[2] - z) * (p[2] - z));
        }
        return nearest;
    }
}
