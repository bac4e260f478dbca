/*
 * Checks how FabricConfig reads a reanimalfix.toml with good, missing, wrong-typed and
 * out-of-range values, through the summary that ReanimalFixConfig gives after apply.
 */
package com.belveno.reanimalfix.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belveno.reanimalfix.core.ReanimalFixConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FabricConfigTest {

    @Test
    void valuesAreReadAndMissingWrongOrOutOfRangeOnesGiveTheDefault(@TempDir Path dir) throws Exception {
        ResourceLocation id = new ResourceLocation("minecraft", "salmon");
        // Registered first so that the id in the file can resolve to an entity type.
        BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>(id));
        Files.writeString(dir.resolve("reanimalfix.toml"), """
                [pathfinding_debug]
                disablePathfindingDebugPackets = false
                [ai_throttle]
                aiThrottleInterval = 150
                aiThrottleEntities = ["minecraft:salmon", "not an id"]
                skipAiWhenNoPlayerNearby = true
                playerRadius = "far"
                [despawn]
                despawnFarAwayEntities = []
                """);

        FabricConfig.load(dir).apply();

        // Interval 150 gives way to 4 and the text "far" to radius 24, while the two booleans
        // written are kept; despawnFarAway, absent, stays on.
        assertEquals("pathfinding debug packets allowed; ai throttle 1/4 ticks for 1 entity type(s), skipped beyond 24"
                + " blocks from a player; far-away despawn on for 0 entity type(s)", ReanimalFixConfig.describe());
    }
}
