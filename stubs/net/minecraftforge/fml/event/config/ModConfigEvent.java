// Stand-in for Forge's config events (Forge is not served).
package net.minecraftforge.fml.event.config;

import net.minecraftforge.fml.config.ModConfig;

public final class ModConfigEvent {
    public record Loading(ModConfig getConfig) {
    }

    public record Reloading(ModConfig getConfig) {
    }
}
