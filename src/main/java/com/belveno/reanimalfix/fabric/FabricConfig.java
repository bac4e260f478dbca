/*
 * Loads a small TOML-like config file from the config directory and writes a default copy when
 * none exists. It parses the file into one flat map keyed by "section.key" and passes typed,
 * range-checked values to ReanimalFixConfig.apply. load must run first: it builds the instance and
 * does the first read, after which apply and reloadIfChanged share the values map and the
 * lastModified stamp. reloadIfChanged re-parses and re-applies only when the file's modification
 * time differs from the one recorded at the last successful read. Missing, mistyped or
 * out-of-range entries fall back to the defaults given in apply.
 */
package com.belveno.reanimalfix.fabric;

import com.belveno.reanimalfix.core.ReanimalFixConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A deliberately tiny reader for reanimalfix.toml.
 *
 * The mod ships the file itself and this reads only what it writes: {@code [section]} headers and
 * {@code key = value} lines with boolean, integer, or string-list values, plus {@code #} comments.
 */
public final class FabricConfig {

    /**
     * Written verbatim on first load, so its sections and keys must match the ones apply looks up;
     * the \t escapes indent the key lines, and parse trims that indentation away again.
     */
    private static final String DEFAULT_FILE = """
            #Problem 1: Re:Animal injects into DebugPackets.sendPathFindingPacket, which is an empty
            #stub in production Minecraft, and turns it into a real packet send: every tick, for every
            #mob with an active path, the full path is serialized and sent to every player on the
            #server. Re:Animal's own client handler for that packet is empty, so nothing is rendered
            #and nothing is lost by suppressing it.
            #
            #Note: Moonlight also injects into the same method, for its '/moonlight debug pathfinding'
            #renderer (off unless an operator turns it on). While this option is true that command
            #will show nothing. Set it to false if you need Moonlight's pathfinding debug view.
            [pathfinding_debug]
            \t#Cancel DebugPackets.sendPathFindingPacket before any mod's callback runs.
            \tdisablePathfindingDebugPackets = true

            #Problem 2: Re:Animal's starfish and sea urchin are near-stationary decorative mobs that
            #still run a full Brain AI (villager-grade) plus a WaterBoundPathNavigation every single
            #tick. Running that AI once every N ticks is invisible for these mobs and removes roughly
            #(N-1)/N of the cost of sensing, goal selection, navigation, brain and movement controls.
            #
            #The skipped work is Mob.serverAiStep(). Physics, collisions, damage, breeding timers and
            #despawn checks all still run every tick - only the decision-making is throttled.
            [ai_throttle]
            \t#Run the AI of the listed entities once every N ticks. 0 or 1 disables the throttle.
            \t#4 means one AI step per 0.2s, spread across ticks by entity id so they do not bunch up.
            \t#Range: 0 ~ 100
            \taiThrottleInterval = 4
            \t#Entity ids to throttle. Unknown ids are ignored with a warning.
            \t#Only add mobs whose behaviour nobody watches closely - this is not safe for mobs that
            \t#need to react instantly (hostiles, pets, mounts).
            \taiThrottleEntities = ["reanimal:starfish", "reanimal:sea_urchin", "reanimal:pigeon"]
            \t#Additionally skip the AI of the listed entities entirely when no player is within
            \t#playerRadius blocks. Cheap, but it changes behaviour more than the plain throttle:
            \t#mobs freeze in place instead of wandering while unobserved.
            \tskipAiWhenNoPlayerNearby = false
            \t#Radius in blocks used by skipAiWhenNoPlayerNearby.
            \t#Range: 1 ~ 256
            \tplayerRadius = 24

            #Problem 2b, the actual root cause of the mob count: Re:Animal registers starfish and sea
            #urchin as MobCategory.CREATURE with spawn weight 25 and pack size 5-15 in every ocean and
            #beach biome. CREATURE mobs are also placed during chunk generation, and Animal never
            #despawns, so every generated ocean chunk permanently gains a pack that nothing removes.
            #
            #The bundled datapack lowers those weights, but it only affects chunks generated after it
            #is installed. This option deals with an already overpopulated world by letting the listed
            #mobs despawn like a normal wild mob: further than 128 blocks from any player, and never if
            #they are named, leashed, riding something or otherwise persistence-required.
            #
            #This is a real gameplay change: a starfish a player bred and left in a base will disappear
            #while nobody is near it, unless it carries a name tag. Set it to false to keep vanilla
            #Animal behaviour, where these mobs live forever.
            [despawn]
            \t#Allow the listed animals to despawn when far from every player.
            \tdespawnFarAway = true
            \t#Entity ids affected by despawnFarAway. Must extend Animal.
            \tdespawnFarAwayEntities = ["reanimal:starfish", "reanimal:sea_urchin"]
            """;

    private final Path file;
    /**
     * Holds Boolean, Long, String or List<String> values; a successful read replaces the whole
     * map, so a failed read leaves the previous values in force.
     */
    private Map<String, Object> values = new HashMap<>();
    /** Last modification time seen, so editing the file is picked up without any command. */
    private long lastModified = -1L;

    private FabricConfig(Path file) {
        this.file = file;
    }

    /**
     * The default is written only when the file is absent, so user edits are never overwritten; if
     * writing fails, read finds no file and values stays empty, so every getter returns its
     * default.
     */
    public static FabricConfig load(Path configDir) {
        FabricConfig config = new FabricConfig(configDir.resolve("reanimalfix.toml"));
        try {
            if (Files.notExists(config.file)) {
                // The config directory may not exist yet, and writeString would fail without it.
                Files.createDirectories(config.file.getParent());
                Files.writeString(config.file, DEFAULT_FILE, StandardCharsets.UTF_8);
                ReanimalFixConfig.LOGGER.info("[reanimalfix] wrote default config to {}", config.file);
            }
        } catch (IOException e) {
            ReanimalFixConfig.LOGGER.warn("[reanimalfix] could not write {}, using defaults: {}", config.file, e.toString());
        }
        // Reading even a freshly written default records lastModified, so the first
        // reloadIfChanged does not re-apply unchanged settings.
        config.read();
        return config;
    }

    /**
     * All seven settings are passed together; an integer outside its range, e.g.
     * aiThrottleInterval = 150 against 0..100, falls back to the default rather than being clamped
     * to 100.
     */
    public void apply() {
        ReanimalFixConfig.apply(
                bool("pathfinding_debug.disablePathfindingDebugPackets", true),
                integer("ai_throttle.aiThrottleInterval", ReanimalFixConfig.DEFAULT_AI_THROTTLE_INTERVAL, 0, 100),
                bool("ai_throttle.skipAiWhenNoPlayerNearby", false),
                integer("ai_throttle.playerRadius", ReanimalFixConfig.DEFAULT_PLAYER_RADIUS, 1, 256),
                bool("despawn.despawnFarAway", true),
                list("ai_throttle.aiThrottleEntities", ReanimalFixConfig.DEFAULT_THROTTLE_ENTITIES),
                list("despawn.despawnFarAwayEntities", ReanimalFixConfig.DEFAULT_DESPAWN_ENTITIES)
        );
    }

    /** Reloads and re-applies when the file has changed on disk since the last read. */
    public void reloadIfChanged() {
        // A deleted file is ignored and the last applied values stay in effect; an I/O error here
        // is swallowed, so the next periodic check simply tries again.
        try {
            if (Files.notExists(file)) return;
            long modified = Files.getLastModifiedTime(file).toMillis();
            // Any difference counts as a change, including an older time after a backup is
            // restored.
            if (modified != lastModified) {
                read();
                apply();
                ReanimalFixConfig.LOGGER.info("[reanimalfix] config reloaded: {}", ReanimalFixConfig.describe());
            }
        } catch (IOException ignored) {
        }
    }

    private void read() {
        try {
            if (Files.exists(file)) {
                // values is assigned before the timestamp is taken, so if only the timestamp
                // lookup fails, the new values stay and lastModified keeps its old number, which
                // makes the next check read again.
                values = parse(Files.readAllLines(file, StandardCharsets.UTF_8));
                lastModified = Files.getLastModifiedTime(file).toMillis();
            }
        } catch (IOException e) {
            ReanimalFixConfig.LOGGER.warn("[reanimalfix] could not read {}, keeping previous values: {}", file, e.toString());
        }
    }

    /**
     * Tracks the current section while walking the lines; e.g. "playerRadius = 24" under
     * [ai_throttle] is stored as ai_throttle.playerRadius -> 24L. Keys before any header are
     * stored bare, and a repeated key overwrites the earlier one.
     */
    private static Map<String, Object> parse(List<String> lines) {
        Map<String, Object> out = new HashMap<>();
        String section = "";
        for (String raw : lines) {
            String line = raw.trim();
            // A # starts a comment only at the beginning of a line; text after a value stays part
            // of that value.
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            // The first '=' splits key from value, so a value may itself contain '='.
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (key.isEmpty() || value.isEmpty()) continue;
            out.put(section.isEmpty() ? key : section + "." + key, parseValue(value));
        }
        return out;
    }

    /**
     * The checks run in a fixed order: list, exact lowercase boolean, quoted string, Long, then
     * plain text. E.g. "4" becomes Long 4, while "True" stays the String "True", so bool() returns
     * its default for it.
     */
    private static Object parseValue(String value) {
        if (value.startsWith("[")) {
            List<String> list = new ArrayList<>();
            // A missing closing bracket is tolerated and the rest of the line is taken as the
            // body.
            String body = value.substring(1, value.endsWith("]") ? value.length() - 1 : value.length());
            // ["a:b", "c:d"] splits into "\"a:b\"" and "\"c:d\"", which unquote turns into a:b and
            // c:d; empty items are dropped, so [] yields an empty list and a trailing comma adds
            // nothing.
            for (String part : body.split(",")) {
                String item = unquote(part.trim());
                if (!item.isEmpty()) list.add(item);
            }
            return list;
        }
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        }
        if (value.startsWith("\"") || value.startsWith("'")) {
            return unquote(value);
        }
        try {
            // Parsing as Long lets integer() range-check large numbers before narrowing, so
            // 99999999999 is rejected instead of wrapping around as an int.
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return unquote(value);
        }
    }

    private static String unquote(String s) {
        // Strips one matching pair of quotes and undoes \" and \\ escapes; a lone quote character
        // or mismatched quotes are returned unchanged.
        if (s.length() >= 2 && ((s.startsWith("\"") && s.endsWith("\"")) || (s.startsWith("'") && s.endsWith("'")))) {
            return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return s;
    }

    private boolean bool(String key, boolean def) {
        // A value of the wrong type falls back to the default; e.g. a quoted "true" is a String,
        // not a Boolean.
        return values.get(key) instanceof Boolean b ? b : def;
    }

    private int integer(String key, int def, int min, int max) {
        if (values.get(key) instanceof Number n) {
            long v = n.longValue();
            // The comparison happens on the long, so the cast to int only runs for values already
            // within [min, max].
            return (v >= min && v <= max) ? (int) v : def;
        }
        return def;
    }

    @SuppressWarnings("unchecked")
    private List<? extends String> list(String key, List<String> def) {
        // The unchecked cast holds because parseValue only builds List<String>; an empty list is
        // returned as it is and does not fall back to the default.
        return values.get(key) instanceof List<?> l ? (List<? extends String>) l : def;
    }
}
