/*
 * Forge entry point. The constructor registers the server config spec and adds mod-bus listeners
 * that copy values into ReanimalFixConfig on both load and reload. A game-bus listener logs the
 * active settings once the server has started.
 */
package com.belveno.reanimalfix.forge;

import com.belveno.reanimalfix.core.ReanimalFixConfig;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Thin Forge entry point. It only registers the config spec and bakes it on load and reload.
 */
@Mod(ReanimalFixConfig.MODID)
public final class ReanimalFixForge {
    public ReanimalFixForge(FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.SERVER, ForgeConfig.SPEC);

        IEventBus modBus = context.getModEventBus();

        modBus.addListener((ModConfigEvent.Loading event) -> {
            // The spec is compared by identity, so only events for ForgeConfig.SPEC trigger a bake
            // and any other config is ignored.
            if (event.getConfig().getSpec() == ForgeConfig.SPEC) {
                ForgeConfig.bake();
            }
        });
        modBus.addListener((ModConfigEvent.Reloading event) -> {
            if (event.getConfig().getSpec() == ForgeConfig.SPEC) {
                ForgeConfig.bake();
                // Logged after bake, so the summary shows the new values.
                ReanimalFixConfig.LOGGER.info("[reanimalfix] config reloaded: {}", ReanimalFixConfig.describe());
            }
        });

        // Registering the class rather than an instance subscribes only its static @SubscribeEvent
        // methods.
        MinecraftForge.EVENT_BUS.register(GameEvents.class);
    }

    /** Listeners on the game event bus. */
    public static final class GameEvents {
        private GameEvents() {
        }

        @SubscribeEvent
        public static void onServerStarted(ServerStartedEvent event) {
            ReanimalFixConfig.LOGGER.info("[reanimalfix] active: {}", ReanimalFixConfig.describe());
        }
    }
}
