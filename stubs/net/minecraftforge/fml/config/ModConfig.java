// Stand-in for Forge's registered mod config (Forge is not served).
package net.minecraftforge.fml.config;

import standin.ConfigSpec;

public record ModConfig(Type type, ConfigSpec getSpec) {
    public enum Type { SERVER }
}
