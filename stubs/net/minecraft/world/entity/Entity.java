// Stand-in for the game's Entity (the game is not served): only what the mixins and the stand-in
// server use. The flags are set from the stand-in server's world file.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {
    private static int lastId;

    private final int id = ++lastId;
    private final EntityType<?> type;
    private final Level level;
    public int tickCount;
    public double x, y, z;
    public boolean named, passenger, vehicle, removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public boolean hasCustomName() {
        return named;
    }

    public boolean isPassenger() {
        return passenger;
    }

    public boolean isVehicle() {
        return vehicle;
    }
}
