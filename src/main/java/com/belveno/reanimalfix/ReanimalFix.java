/*
 * Mod entry point that registers the options as a server config and keeps their baked copy
 * current. Its config event handlers call Config.bake whenever that spec loads or reloads, logging
 * a summary on reload, and a game-event handler logs the same summary once the server has started.
 */
package com.belveno.reanimalfix;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

@Mod(ReanimalFix.MODID)
public final class ReanimalFix {
    public static final String MODID = "reanimalfix";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ReanimalFix(ModContainer modContainer) {
        // As a SERVER config the values come from the server-side config, and load and reload
        // events for it reach the handlers below.
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    @EventBusSubscriber(modid = MODID)
    public static final class ModEvents {
        @SubscribeEvent
        public static void onConfigLoad(ModConfigEvent.Loading event) {
            // Filters by spec identity so that only events for this spec trigger a bake.
            if (event.getConfig().getSpec() == Config.SPEC) {
                Config.bake();
            }
        }

        @SubscribeEvent
        public static void onConfigReload(ModConfigEvent.Reloading event) {
            if (event.getConfig().getSpec() == Config.SPEC) {
                // Bakes before logging so that describe reports the new values rather than the
                // previous ones.
                Config.bake();
                LOGGER.info("[{}] config reloaded: {}", MODID, Config.describe());
            }
        }
    }

    @EventBusSubscriber(modid = MODID)
    public static final class GameEvents {
        @SubscribeEvent
        public static void onServerStarted(ServerStartedEvent event) {
            // Logs the settings in effect once the server is up, so each session's log records
            // them.
            LOGGER.info("[{}] active: {}", MODID, Config.describe());
        }
    }
}
