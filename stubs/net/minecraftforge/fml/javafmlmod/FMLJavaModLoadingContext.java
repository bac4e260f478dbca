// Stand-in for Forge's mod loading context (Forge is not served): what the mod registers with it is
// read back by the stand-in server.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import standin.ConfigSpec;

public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus = new IEventBus();
    public ModConfig config;

    public void registerConfig(ModConfig.Type type, ConfigSpec spec) {
        config = new ModConfig(type, spec);
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
