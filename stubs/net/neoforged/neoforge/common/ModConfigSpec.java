// Stand-in for NeoForge's config spec (NeoForge is not served); the work is done by standin.ConfigSpec.
package net.neoforged.neoforge.common;

import standin.ConfigSpec;

public class ModConfigSpec extends ConfigSpec {
    public static class Builder extends ConfigSpec.Builder {
        public Builder() {
            super(new ModConfigSpec());
        }

        public ModConfigSpec build() {
            return (ModConfigSpec) spec;
        }
    }
}
