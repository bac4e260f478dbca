// Stand-in for the game's EntityType (the game is not served): one instance per registered id.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

public final class EntityType<T extends Entity> {
    private final ResourceLocation id;

    public EntityType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
