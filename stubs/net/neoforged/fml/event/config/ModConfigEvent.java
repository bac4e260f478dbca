// Stand-in for NeoForge's config events (NeoForge is not served).
package net.neoforged.fml.event.config;

import net.neoforged.fml.config.ModConfig;

public final class ModConfigEvent {
    public record Loading(ModConfig getConfig) {
    }

    public record Reloading(ModConfig getConfig) {
    }
}
