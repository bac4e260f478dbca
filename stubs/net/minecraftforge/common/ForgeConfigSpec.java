// Stand-in for Forge's config spec (Forge is not served); the work is done by standin.ConfigSpec.
package net.minecraftforge.common;

import standin.ConfigSpec;

public class ForgeConfigSpec extends ConfigSpec {
    public static class Builder extends ConfigSpec.Builder {
        public Builder() {
            super(new ForgeConfigSpec());
        }

        public ForgeConfigSpec build() {
            return (ForgeConfigSpec) spec;
        }
    }
}
