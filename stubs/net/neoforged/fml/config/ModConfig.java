// Stand-in for NeoForge's registered mod config (NeoForge is not served).
package net.neoforged.fml.config;

import standin.ConfigSpec;

public record ModConfig(Type type, ConfigSpec getSpec) {
    public enum Type { SERVER }
}
