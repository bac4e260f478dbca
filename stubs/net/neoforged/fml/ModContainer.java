// Stand-in for NeoForge's mod container (NeoForge is not served): what the mod registers with it is
// read back by the stand-in server.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import standin.ConfigSpec;

public class ModContainer {
    public ModConfig config;

    public void registerConfig(ModConfig.Type type, ConfigSpec spec) {
        config = new ModConfig(type, spec);
    }
}
