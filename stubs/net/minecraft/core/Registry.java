// Stand-in for the game's registry (the game is not served): ids mapped to their single entries.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new HashMap<>();

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        // Overwrites a duplicate id, which the game's registry refuses.
        entries.put(id, value);
        return value;
    }
}
