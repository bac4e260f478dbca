/*
 * Declares the mod's server options and copies their current values into plain volatile fields and
 * small entity-type arrays, so per-tick checks never go through the config API. A static
 * initializer builds the spec in three sections: debug packets, AI throttle and far-away despawn.
 * Each load or reload calls bake(), which reads every option, resolves the entity id lists against
 * the entity registry and passes the raw values on to ReanimalFixConfig. isThrottled,
 * isDespawnable and describe read only what the last bake stored.
 */
package com.belveno.reanimalfix;

import com.belveno.reanimalfix.core.ReanimalFixConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tunable server options. Defaults target debug pathfinding packets flooding every client,
 * and Re:Animal's starfish/sea urchin running full AI on every tick.
 *
 * Values are baked at load and on every reload, so the hot paths never read a ConfigValue directly.
 */
public final class Config {
    private Config() {}

    // Shared empty result for option lists that resolve to nothing.
    private static final EntityType<?>[] NO_TYPES = new EntityType<?>[0];

    /**
     * Used when the config file has no value for the key; pigeon is throttled but, unlike the
     * other two, not in the despawn defaults.
     */
    private static final List<String> DEFAULT_THROTTLE_ENTITIES = List.of(
            "reanimal:starfish",
            "reanimal:sea_urchin",
            "reanimal:pigeon");

    private static final List<String> DEFAULT_DESPAWN_ENTITIES = List.of(
            "reanimal:starfish",
            "reanimal:sea_urchin");

    /**
     * Built once in the static block below, then registered by the mod constructor and compared by
     * identity in the config event handlers.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue DISABLE_PATHFINDING_DEBUG_PACKETS;

    private static final ModConfigSpec.IntValue AI_THROTTLE_INTERVAL;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> AI_THROTTLE_ENTITIES;
    private static final ModConfigSpec.BooleanValue SKIP_AI_WHEN_NO_PLAYER_NEARBY;
    private static final ModConfigSpec.IntValue PLAYER_RADIUS;
    private static final ModConfigSpec.BooleanValue DESPAWN_FAR_AWAY;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> DESPAWN_FAR_AWAY_ENTITIES;

    // Baked values.
    public static volatile boolean disablePathfindingDebugPackets = true;
    /**
     * Initial values match the spec defaults, so a read before the first bake still sees the
     * default behaviour.
     */
    public static volatile int aiThrottleInterval = ReanimalFixConfig.DEFAULT_AI_THROTTLE_INTERVAL;
    public static volatile boolean skipAiWhenNoPlayerNearby = false;
    /**
     * Held as a double although the option is an IntValue; bake widens the int, and describe casts
     * it back for display.
     */
    public static volatile double playerRadius = ReanimalFixConfig.DEFAULT_PLAYER_RADIUS;
    public static volatile boolean despawnFarAway = true;

    /**
     * Each bake replaces these arrays with new ones and never changes them in place, so a reader
     * on another thread sees either the old or the new set, never a partial one.
     */
    private static volatile EntityType<?>[] throttleTargets = NO_TYPES;
    private static volatile EntityType<?>[] despawnTargets = NO_TYPES;

    static {
        // Each push opens a named TOML section and the matching pop closes it, so every define
        // between them is stored under that section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment(
                        "Problem 1: Re:Animal injects into DebugPackets.sendPathFindingPacket, which is an empty",
                        "stub in production Minecraft, and turns it into a real packet send: every tick, for every",
                        "mob with an active path, the full path is serialized and sent to every player on the",
                        "server. Re:Animal's own client handler for that packet is empty, so nothing is rendered",
                        "and nothing is lost by suppressing it.",
                        "",
                        "Note: Moonlight also injects into the same method, for its '/moonlight debug pathfinding'",
                        "renderer (off unless an operator turns it on). While this option is true that command",
                        "will show nothing. Set it to false if you need Moonlight's pathfinding debug view.")
                .push("pathfinding_debug");

        DISABLE_PATHFINDING_DEBUG_PACKETS = b
                .comment("Cancel DebugPackets.sendPathFindingPacket before any mod's callback runs.")
                .define("disablePathfindingDebugPackets", true);

        b.pop();

        b.comment(
                        "Problem 2: Re:Animal's starfish and sea urchin are near-stationary decorative mobs that",
                        "still run a full Brain AI (villager-grade) plus a WaterBoundPathNavigation every single",
                        "tick. Running that AI once every N ticks is invisible for these mobs and removes roughly",
                        "(N-1)/N of the cost of sensing, goal selection, navigation, brain and movement controls.",
                        "",
                        "The skipped work is Mob.serverAiStep(). Physics, collisions, damage, breeding timers and",
                        "despawn checks all still run every tick - only the decision-making is throttled.")
                .push("ai_throttle");

        // defineInRange rejects values outside 0 to 100, so the baked interval is never negative.
        AI_THROTTLE_INTERVAL = b.comment(
                        "Run the AI of the listed entities once every N ticks. 0 or 1 disables the throttle.",
                        "4 means one AI step per 0.2s, spread across ticks by entity id so they do not bunch up.")
                .defineInRange("aiThrottleInterval", ReanimalFixConfig.DEFAULT_AI_THROTTLE_INTERVAL, 0, 100);

        // An empty list is allowed and simply throttles nothing; new entries start as
        // "reanimal:starfish", and isEntityId checks only the id's syntax, while the registry
        // lookup waits for resolve.
        AI_THROTTLE_ENTITIES = b.comment(
                        "Entity ids to throttle. Unknown ids are ignored with a warning.",
                        "Only add mobs whose behaviour nobody watches closely - this is not safe for mobs that",
                        "need to react instantly (hostiles, pets, mounts).")
                .defineListAllowEmpty("aiThrottleEntities", DEFAULT_THROTTLE_ENTITIES, () -> "reanimal:starfish",
                        Config::isEntityId);

        SKIP_AI_WHEN_NO_PLAYER_NEARBY = b.comment(
                        "Additionally skip the AI of the listed entities entirely when no player is within",
                        "playerRadius blocks. Cheap, but it changes behaviour more than the plain throttle:",
                        "mobs freeze in place instead of wandering while unobserved.")
                .define("skipAiWhenNoPlayerNearby", false);

        // Limited to 1 to 256 blocks, so the radius handed on is never zero.
        PLAYER_RADIUS = b.comment("Radius in blocks used by skipAiWhenNoPlayerNearby.")
                .defineInRange("playerRadius", ReanimalFixConfig.DEFAULT_PLAYER_RADIUS, 1, 256);

        b.pop();

        b.comment(
                        "Problem 2b, the actual root cause of the mob count: Re:Animal registers starfish and sea",
                        "urchin as MobCategory.CREATURE with spawn weight 25 and pack size 5-15 in every ocean and",
                        "beach biome. CREATURE mobs are also placed during chunk generation, and Animal never",
                        "despawns, so every generated ocean chunk permanently gains a pack that nothing removes.",
                        "",
                        "The bundled datapack lowers those weights, but it only affects chunks generated after it",
                        "is installed. This option deals with an already overpopulated world by letting the listed",
                        "mobs despawn like a normal wild mob: further than 128 blocks from any player, and never if",
                        "they are named, leashed, riding something or otherwise persistence-required.",
                        "",
                        "This is a real gameplay change: a starfish a player bred and left in a base will disappear",
                        "while nobody is near it, unless it carries a name tag. Set it to false to keep vanilla",
                        "Animal behaviour, where these mobs live forever.")
                .push("despawn");

        DESPAWN_FAR_AWAY = b.comment("Allow the listed animals to despawn when far from every player.")
                .define("despawnFarAway", true);

        // Same validation as the throttle list; whether a listed type is really an Animal is not
        // checked here.
        DESPAWN_FAR_AWAY_ENTITIES = b.comment("Entity ids affected by despawnFarAway. Must extend Animal.")
                .defineListAllowEmpty("despawnFarAwayEntities", DEFAULT_DESPAWN_ENTITIES, () -> "reanimal:starfish",
                        Config::isEntityId);

        b.pop();

        SPEC = b.build();
    }

    /**
     * Syntax check only: "reanimal:starfish" passes, while "Bad Id!" fails because uppercase
     * letters and spaces make tryParse return null; a well-formed but unregistered id such as
     * "reanimal:whale" passes here and is dropped later by resolve with a warning.
     */
    private static boolean isEntityId(Object value) {
        return value instanceof String s && ResourceLocation.tryParse(s) != null;
    }

    /**
     * Called on every load and reload; the two id lists are read twice, once to resolve local
     * arrays and once to hand the raw strings to ReanimalFixConfig.
     */
    public static void bake() {
        disablePathfindingDebugPackets = DISABLE_PATHFINDING_DEBUG_PACKETS.get();
        aiThrottleInterval = AI_THROTTLE_INTERVAL.get();
        skipAiWhenNoPlayerNearby = SKIP_AI_WHEN_NO_PLAYER_NEARBY.get();
        playerRadius = PLAYER_RADIUS.get();
        despawnFarAway = DESPAWN_FAR_AWAY.get();
        throttleTargets = resolve(AI_THROTTLE_ENTITIES.get(), "aiThrottleEntities");
        despawnTargets = resolve(DESPAWN_FAR_AWAY_ENTITIES.get(), "despawnFarAwayEntities");
        // The mixins read ReanimalFixConfig, which every loader's config layer applies.
        ReanimalFixConfig.apply(disablePathfindingDebugPackets, aiThrottleInterval, skipAiWhenNoPlayerNearby, playerRadius,
                despawnFarAway, AI_THROTTLE_ENTITIES.get(), DESPAWN_FAR_AWAY_ENTITIES.get());
    }

    /**
     * Turns ids into registry entries, skipping bad ones: for ["reanimal:starfish", "foo:bar"]
     * with only the first registered, it returns a one-element array and logs one warning naming
     * the option and "foo:bar".
     */
    private static EntityType<?>[] resolve(List<? extends String> ids, String option) {
        List<EntityType<?>> out = new ArrayList<>(ids.size());
        for (String id : ids) {
            ResourceLocation key = ResourceLocation.tryParse(id);
            // tryParse yields null on malformed text, which is mapped to an empty Optional so it
            // takes the same warning path as an unregistered id.
            Optional<EntityType<?>> type = key == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(key);
            if (type.isPresent()) {
                out.add(type.get());
            } else {
                ReanimalFix.LOGGER.warn("[{}] {}: unknown entity id '{}', ignoring", ReanimalFix.MODID, option, id);
            }
        }
        // An empty result reuses the shared empty array; a duplicate id appears twice, which has
        // no effect on contains.
        return out.isEmpty() ? NO_TYPES : out.toArray(new EntityType<?>[0]);
    }

    /**
     * Identity comparison is enough because each EntityType is a single registered instance; a
     * linear scan suits lists of a few entries.
     */
    private static boolean contains(EntityType<?>[] set, EntityType<?> type) {
        for (EntityType<?> t : set) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads only the array from the last bake, so it returns false for every type before the first
     * bake.
     */
    public static boolean isThrottled(EntityType<?> type) {
        return contains(throttleTargets, type);
    }

    public static boolean isDespawnable(EntityType<?> type) {
        return contains(despawnTargets, type);
    }

    /**
     * With the defaults (interval 4, three throttled types resolved, skip off, despawn on for two)
     * this gives "pathfinding debug packets suppressed; ai throttle 1/4 ticks for 3 entity
     * type(s); far-away despawn on for 2 entity type(s)"; an interval of 0 or 1 prints "off".
     */
    public static String describe() {
        return "pathfinding debug packets " + (disablePathfindingDebugPackets ? "suppressed" : "allowed")
                + "; ai throttle " + (aiThrottleInterval > 1 ? "1/" + aiThrottleInterval + " ticks" : "off")
                + " for " + throttleTargets.length + " entity type(s)"
                + (skipAiWhenNoPlayerNearby ? ", skipped beyond " + (int) playerRadius + " blocks from a player" : "")
                + "; far-away despawn "
                + (despawnFarAway ? "on for " + despawnTargets.length + " entity type(s)" : "off");
    }
}
