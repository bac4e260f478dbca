package com.belveno.reanimalfix.core;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;

/**
 * Loader-independent configuration holder.
 *
 * <p>Everything the mixins consult lives in volatile static fields here. Each loader's config layer
 * is responsible for calling {@link #apply} whenever the user config is (re)loaded.
 *
 * <p>Reads sit on hot paths (every tick, for every throttled mob). Only primitives and the
 * pre-resolved {@link EntityType} array are used, so lookups are a field read plus a short
 * identity scan - no registry access, no map lookups, no allocation.
 */
public final class ReanimalFixConfig {
    public static final String MODID = "reanimalfix";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Shared empty array returned whenever nothing resolves, so a cleared list allocates nothing
     * and contains() exits at once.
     */
    private static final EntityType<?>[] NO_TYPES = new EntityType<?>[0];

    // Defaults.
    public static final List<String> DEFAULT_THROTTLE_ENTITIES = List.of("reanimal:starfish", "reanimal:sea_urchin", "reanimal:pigeon");
    public static final List<String> DEFAULT_DESPAWN_ENTITIES = List.of("reanimal:starfish", "reanimal:sea_urchin");
    public static final int DEFAULT_AI_THROTTLE_INTERVAL = 4;
    public static final int DEFAULT_PLAYER_RADIUS = 24;

    public static volatile boolean disablePathfindingDebugPackets = true;
    public static volatile int aiThrottleInterval = DEFAULT_AI_THROTTLE_INTERVAL;
    public static volatile boolean skipAiWhenNoPlayerNearby = false;
    public static volatile double playerRadius = DEFAULT_PLAYER_RADIUS;
    public static volatile boolean despawnFarAway = true;

    /**
     * Each apply() swaps in a whole new array rather than editing this one, so a reader on another
     * thread sees the old list or the new one, never a mix.
     */
    private static volatile EntityType<?>[] throttleTargets = NO_TYPES;
    private static volatile EntityType<?>[] despawnTargets = NO_TYPES;

    private ReanimalFixConfig() {
    }

    /** Validates one entity id from the config for the config spec. */
    public static boolean isEntityId(Object value) {
        // Only checks that the string parses as a resource location; whether the type is
        // registered is left to resolve(), which logs and skips unknown ids instead of rejecting
        // the config.
        return value instanceof String id && ResourceLocation.tryParse(id) != null;
    }

    /**
     * Pushes already-parsed values from a loader config file into the hot path.
     *
     * <p>Unknown or malformed entity ids are logged and skipped rather than failing config load.
     */
    public static void apply(boolean disableDebugPackets,
                             int throttleInterval,
                             boolean skipWhenNoPlayerNearby,
                             double radius,
                             boolean allowDespawnFarAway,
                             List<? extends String> throttleIds,
                             List<? extends String> despawnIds) {
        disablePathfindingDebugPackets = disableDebugPackets;
        aiThrottleInterval = throttleInterval;
        skipAiWhenNoPlayerNearby = skipWhenNoPlayerNearby;
        playerRadius = radius;
        despawnFarAway = allowDespawnFarAway;

        // Resolved after the scalar fields, so for a moment a reader can see new settings with the
        // old target arrays.
        throttleTargets = resolve(throttleIds, "aiThrottleEntities");
        despawnTargets = resolve(despawnIds, "despawnFarAwayEntities");
    }

    private static EntityType<?>[] resolve(List<? extends String> ids, String option) {
        // Duplicate ids are kept as repeated entries; contains() still answers correctly, just
        // scans a little longer.
        List<EntityType<?>> resolved = new ArrayList<>(ids.size());
        for (String id : ids) {
            ResourceLocation key = ResourceLocation.tryParse(id);
            // tryParse returns null for malformed text, which is treated the same as an
            // unregistered id.
            Optional<EntityType<?>> type = key == null
                    ? Optional.empty()
                    : BuiltInRegistries.ENTITY_TYPE.getOptional(key);
            if (type.isPresent()) {
                resolved.add(type.get());
            } else {
                LOGGER.warn("[reanimalfix] {}: unknown entity id '{}', ignoring", option, id);
            }
        }
        // Example: ["reanimal:starfish", "bogus id"] yields a one-element array plus one warning
        // naming the option.
        return resolved.isEmpty() ? NO_TYPES : resolved.toArray(new EntityType<?>[0]);
    }

    private static boolean contains(EntityType<?>[] targets, EntityType<?> type) {
        for (EntityType<?> candidate : targets) {
            // Identity comparison is enough because registry entries are single instances per
            // type.
            if (candidate == type) {
                return true;
            }
        }
        return false;
    }

    /** True if this entity type's AI should be run only every {@link #aiThrottleInterval} ticks. */
    public static boolean isThrottled(EntityType<?> type) {
        return contains(throttleTargets, type);
    }

    /** True if this animal is eligible for despawning when far from every player. */
    public static boolean isDespawnable(EntityType<?> type) {
        return contains(despawnTargets, type);
    }

    /** One-line summary of the active configuration, for the server log. */
    public static String describe() {
        // Intervals of 0 and 1 both print "off", matching the spec text that either value disables
        // the throttle.
        return "pathfinding debug packets " + (disablePathfindingDebugPackets ? "suppressed" : "allowed")
                + "; ai throttle " + (aiThrottleInterval > 1 ? "1/" + aiThrottleInterval + " ticks" : "off")
                + " for " + throttleTargets.length + " entity type(s)"
                + (skipAiWhenNoPlayerNearby ? ", skipped beyond " + (int) playerRadius + " blocks from a player" : "")
                + "; far-away despawn " + (despawnFarAway ? "on for " + despawnTargets.length + " entity type(s)" : "off");
    }
}
