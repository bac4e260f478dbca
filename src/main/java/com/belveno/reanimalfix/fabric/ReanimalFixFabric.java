/*
 * Fabric entry point that loads the config once at mod initialization and applies it whenever a
 * server starts. It then checks the file every 20 server ticks so that edits take effect without a
 * restart.
 */
package com.belveno.reanimalfix.fabric;

import com.belveno.reanimalfix.core.ReanimalFixConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;

public class ReanimalFixFabric implements ModInitializer {

    /**
     * 20 ticks is one second at the normal server tick rate.
     */
    private static final int RELOAD_CHECK_TICKS = 20;

    private int ticksUntilReloadCheck = RELOAD_CHECK_TICKS;

    @Override
    public void onInitialize() {
        FabricConfig config = FabricConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Applying on every server start pushes the values into ReanimalFixConfig before the
            // world ticks.
            config.apply();
            ReanimalFixConfig.LOGGER.info("[reanimalfix] active: {}", ReanimalFixConfig.describe());
        });

        // Watch reanimalfix.toml for edits and apply them without a restart.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The pre-decrement makes the first check happen after 20 ticks, and the counter
            // persists across ticks in this instance.
            if (--ticksUntilReloadCheck <= 0) {
                ticksUntilReloadCheck = RELOAD_CHECK_TICKS;
                config.reloadIfChanged();
            }
        });
    }
}
