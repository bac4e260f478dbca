/*
 * Declares the Forge server config for this mod in three sections (pathfinding_debug, ai_throttle
 * and despawn) and copies the loaded values into ReanimalFixConfig. The static initializer builds
 * SPEC once, when the class loads, and keeps a typed handle for each option. bake reads every
 * handle and passes the values to ReanimalFixConfig.apply, which is where entity ids are turned
 * into entity types. bake is called from the config load and reload listeners in ReanimalFixForge.
 */
package com.belveno.reanimalfix.forge;

import com.belveno.reanimalfix.core.ReanimalFixConfig;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** Forge server config spec. */
public final class ForgeConfig {
    /**
     * Built last in the static initializer, so it holds every option defined above it.
     * ReanimalFixForge registers it as a SERVER config and compares event specs against it by
     * identity.
     */
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.BooleanValue DISABLE_PATHFINDING_DEBUG_PACKETS;

    /**
     * With the default of 4, the describe summary reads "1/4 ticks"; values of 0 and 1 are both
     * reported as off, because describe only treats intervals above 1 as a throttle.
     */
    private static final ForgeConfigSpec.IntValue AI_THROTTLE_INTERVAL;
    /**
     * Handles for the two list options. Their values reach ReanimalFixConfig as id strings and
     * become entity types only inside apply.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> AI_THROTTLE_ENTITIES;
    private static final ForgeConfigSpec.BooleanValue SKIP_AI_WHEN_NO_PLAYER_NEARBY;
    private static final ForgeConfigSpec.IntValue PLAYER_RADIUS;

    private static final ForgeConfigSpec.BooleanValue DESPAWN_FAR_AWAY;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DESPAWN_FAR_AWAY_ENTITIES;

    static {
        // Each push opens a named section and its matching pop closes it. A missing pop would nest
        // the next section inside the previous one and change the option paths in the file.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.comment(
                "Problem 1: Re:Animal injects into DebugPackets.sendPathFindingPacket, which is an empty",
                "stub in production Minecraft, and turns it into a real packet send: every tick, for every",
                "mob with an active path, the full path is serialized and sent to every player on the",
                "server. Re:Animal's own client handler for that packet is empty, so nothing is rendered",
                "and nothing is lost by suppressing it.",
                "",
                "Note: Moonlight also injects into the same method, for its '/moonlight debug pathfinding'",
                "renderer (off unless an operator turns it on). While this option is true that command",
                "will show nothing. Set it to false if you need Moonlight's pathfinding debug view."
        ).push("pathfinding_debug");

        DISABLE_PATHFINDING_DEBUG_PACKETS = builder
                .comment("Cancel DebugPackets.sendPathFindingPacket before any mod's callback runs.")
                .define("disablePathfindingDebugPackets", true);
        builder.pop();

        builder.comment(
                "Problem 2: Re:Animal's starfish and sea urchin are near-stationary decorative mobs that",
                "still run a full Brain AI (villager-grade) plus a WaterBoundPathNavigation every single",
                "tick. Running that AI once every N ticks is invisible for these mobs and removes roughly",
                "(N-1)/N of the cost of sensing, goal selection, navigation, brain and movement controls.",
                "",
                "The skipped work is Mob.serverAiStep(). Physics, collisions, damage, breeding timers and",
                "despawn checks all still run every tick - only the decision-making is throttled."
        ).push("ai_throttle");

        // The lower bound of 0 keeps a negative interval off the hot path.
        AI_THROTTLE_INTERVAL = builder.comment(
                "Run the AI of the listed entities once every N ticks. 0 or 1 disables the throttle.",
                "4 means one AI step per 0.2s, spread across ticks by entity id so they do not bunch up."
        ).defineInRange("aiThrottleInterval", ReanimalFixConfig.DEFAULT_AI_THROTTLE_INTERVAL, 0, 100);

        // isEntityId only checks that each entry is a string that parses as a resource location. A
        // well-formed id with no registered entity type passes here and is dropped, with a
        // warning, by ReanimalFixConfig.resolve.
        AI_THROTTLE_ENTITIES = builder.comment(
                "Entity ids to throttle. Unknown ids are ignored with a warning.",
                "Only add mobs whose behaviour nobody watches closely - this is not safe for mobs that",
                "need to react instantly (hostiles, pets, mounts)."
        ).defineListAllowEmpty("aiThrottleEntities", ReanimalFixConfig.DEFAULT_THROTTLE_ENTITIES, ReanimalFixConfig::isEntityId);

        SKIP_AI_WHEN_NO_PLAYER_NEARBY = builder.comment(
                "Additionally skip the AI of the listed entities entirely when no player is within",
                "playerRadius blocks. Cheap, but it changes behaviour more than the plain throttle:",
                "mobs freeze in place instead of wandering while unobserved."
        ).define("skipAiWhenNoPlayerNearby", false);

        // Stored as a whole number from 1 to 256. ReanimalFixConfig keeps the radius as a double,
        // so the int is widened when bake passes it to apply.
        PLAYER_RADIUS = builder.comment("Radius in blocks used by skipAiWhenNoPlayerNearby.")
                .defineInRange("playerRadius", ReanimalFixConfig.DEFAULT_PLAYER_RADIUS, 1, 256);
        builder.pop();

        builder.comment(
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
                "Animal behaviour, where these mobs live forever."
        ).push("despawn");

        DESPAWN_FAR_AWAY = builder
                .comment("Allow the listed animals to despawn when far from every player.")
                .define("despawnFarAway", true);

        // Validated the same way as aiThrottleEntities; the check here covers only the syntax of
        // each id.
        DESPAWN_FAR_AWAY_ENTITIES = builder.comment("Entity ids affected by despawnFarAway. Must extend Animal.")
                .defineListAllowEmpty("despawnFarAwayEntities", ReanimalFixConfig.DEFAULT_DESPAWN_ENTITIES, ReanimalFixConfig::isEntityId);
        builder.pop();

        SPEC = builder.build();
    }

    private ForgeConfig() {
    }

    /** Copies the current (already loaded or reloaded) config values into the hot-path holder. */
    public static void bake() {
        // Arguments follow apply's parameter order rather than the order of the spec, so both id
        // lists come last, after the despawn flag. All seven values are read fresh on each call,
        // so a reload replaces every value, including the resolved type arrays.
        ReanimalFixConfig.apply(
                DISABLE_PATHFINDING_DEBUG_PACKETS.get(),
                AI_THROTTLE_INTERVAL.get(),
                SKIP_AI_WHEN_NO_PLAYER_NEARBY.get(),
                PLAYER_RADIUS.get(),
                DESPAWN_FAR_AWAY.get(),
                AI_THROTTLE_ENTITIES.get(),
                DESPAWN_FAR_AWAY_ENTITIES.get()
        );
    }
}
