/*
 * Checks that ReanimalFixConfig.apply drops ids it cannot use and that describe reports the values
 * of the latest apply.
 */
package com.belveno.reanimalfix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class ReanimalFixConfigTest {

    @Test
    void badIdsAreSkippedAndDescribeFollowsTheAppliedValues() {
        ResourceLocation id = new ResourceLocation("minecraft", "cod");
        EntityType<?> cod = BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>(id));

        // Of the three ids, "Not An Id" is no valid id, "cod" resolves to the registered
        // minecraft:cod and "reanimal:unknown" is not registered, which leaves the 1 type that
        // describe counts; interval 1 reads as throttle off.
        ReanimalFixConfig.apply(false, 1, true, 16, false, List.of("Not An Id", "cod", "reanimal:unknown"), List.of());
        assertTrue(ReanimalFixConfig.isThrottled(cod));
        assertEquals("pathfinding debug packets allowed; ai throttle off for 1 entity type(s), skipped beyond 16 blocks"
                + " from a player; far-away despawn off", ReanimalFixConfig.describe());

        // The second apply leaves nothing of the first: an empty throttle list gives 0 types.
        ReanimalFixConfig.apply(true, 4, false, 16, true, List.of(), List.of("minecraft:cod"));
        assertTrue(ReanimalFixConfig.isDespawnable(cod));
        assertEquals("pathfinding debug packets suppressed; ai throttle 1/4 ticks for 0 entity type(s); far-away despawn"
                + " on for 1 entity type(s)", ReanimalFixConfig.describe());
    }
}
