/*
 * Runs the server from standin.boot.Main in a child JVM on a temporary game folder and checks the
 * line it prints for each mob, "id type ai=N packets=N despawned=B". Each test writes the config
 * it needs. Then run writes world.txt, starts the process and collects its merged output. It
 * performs an optional config edit once the mod logs that it is active, and asserts exit status 0.
 * Fabric tests use config/reanimalfix.toml; the Forge and NeoForge tests use the server config
 * path.
 */
package com.belveno.reanimalfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the stand-in server as the README's start command does, with the real mixins. */
class StartTest {
    private static final String SERVER_CONFIG = "world/serverconfig/reanimalfix-server.toml";
    /**
     * Interval 2 for cod only: over 20 ticks that is 10 AI steps.
     */
    private static final String COD_EVERY_OTHER_TICK = "[ai_throttle]\naiThrottleInterval = 2\naiThrottleEntities = [\"minecraft:cod\"]\n";

    @TempDir
    Path game;

    @Test
    void fabricFirstStartWritesTheDefaultsAndThrottlesDespawnsAndSuppresses() throws Exception {
        // Mob ids count the non-player lines from 1. Forty ticks at the default interval of 4 give
        // ai=10. The starfish at 300 blocks gets ai=0 because each tick checks despawn before the
        // AI step, so it is gone on the first tick.
        List<String> out = run("fabric", 40, """
                player 0 64 0
                reanimal:starfish 10 64 0 animal
                minecraft:cod 10 64 0
                reanimal:starfish 10 64 0 animal ridden
                reanimal:starfish 300 64 0 animal
                reanimal:starfish 300 64 0 animal named
                """, null);

        assertTrue(Files.readString(game.resolve("config/reanimalfix.toml")).contains("aiThrottleInterval = 4"));
        assertTrue(out.containsAll(List.of(
                "1 reanimal:starfish ai=10 packets=0 despawned=false",
                "2 minecraft:cod ai=40 packets=0 despawned=false",
                "3 reanimal:starfish ai=40 packets=0 despawned=false",
                "4 reanimal:starfish ai=0 packets=0 despawned=true",
                "5 reanimal:starfish ai=10 packets=0 despawned=false")), String.join("\n", out));
    }

    @Test
    void fabricAppliesTheFileAndAnEditWhileRunning() throws Exception {
        String file = "[pathfinding_debug]\ndisablePathfindingDebugPackets = false\n[ai_throttle]\nskipAiWhenNoPlayerNearby = true\n";
        write("config/reanimalfix.toml", file);
        List<String> out = run("fabric", 40, """
                player 0 64 0
                reanimal:starfish 10 64 0 animal
                reanimal:starfish 100 64 0 animal
                """, () -> write("config/reanimalfix.toml", file + "[despawn]\ndespawnFarAway = false\n"));

        // Each AI step sends one path packet, so packets=10 once suppression is off. The starfish
        // at 100 blocks is past the 24-block radius and gets no AI step, yet it is within the 128
        // blocks that despawn needs.
        assertTrue(out.containsAll(List.of(
                "1 reanimal:starfish ai=10 packets=10 despawned=false",
                "2 reanimal:starfish ai=0 packets=0 despawned=false")), String.join("\n", out));
        // Interval 4 and radius 24 come from the defaults, as the file leaves them out.
        assertReloaded(out, "pathfinding debug packets allowed; ai throttle 1/4 ticks for 1 entity type(s), skipped beyond 24"
                + " blocks from a player; far-away despawn off");
    }

    @Test
    void forgeAppliesNoMixinWithoutReanimal() throws Exception {
        write(SERVER_CONFIG, COD_EVERY_OTHER_TICK);
        List<String> out = run("forge", 20, "player 0 64 0\nminecraft:cod 10 64 0\n", null);

        // ai=20 and packets=20 in 20 ticks: neither throttle nor suppression took effect.
        assertTrue(out.contains("1 minecraft:cod ai=20 packets=20 despawned=false"), String.join("\n", out));
    }

    @Test
    void forgeServerConfigAndItsReloadReachTheMixins() throws Exception {
        write(SERVER_CONFIG, COD_EVERY_OTHER_TICK);
        List<String> out = run("forge", 20, "player 0 64 0\nminecraft:cod 10 64 0\nreanimal:starfish 10 64 0 animal\n",
                () -> write(SERVER_CONFIG, COD_EVERY_OTHER_TICK + "[despawn]\ndespawnFarAway = false\n"));

        // Interval 2 halves 20 ticks to 10 AI steps, and packets stay at 0.
        assertTrue(out.contains("1 minecraft:cod ai=10 packets=0 despawned=false"), String.join("\n", out));
        assertReloaded(out, "pathfinding debug packets suppressed; ai throttle 1/2 ticks for 1 entity type(s); far-away despawn off");
    }

    @Test
    void neoForgeServerConfigReachesTheMixins() throws Exception {
        write(SERVER_CONFIG, "[ai_throttle]\naiThrottleInterval = 2\n[despawn]\ndespawnFarAway = false\n");
        List<String> out = run("neoforge", 20, "player 0 64 0\nreanimal:starfish 10 64 0 animal\nreanimal:starfish 300 64 0 animal\n", null);

        // The starfish at 300 blocks keeps its 10 AI steps and stays, as despawnFarAway is false.
        assertTrue(out.containsAll(List.of(
                "1 reanimal:starfish ai=10 packets=0 despawned=false",
                "2 reanimal:starfish ai=10 packets=0 despawned=false")), String.join("\n", out));
    }

    private static void assertReloaded(List<String> out, String summary) {
        assertTrue(out.stream().anyMatch(line -> line.endsWith("[reanimalfix] config reloaded: " + summary)), String.join("\n", out));
    }

    /** Writes a file of the game folder in one step, so that a running server never reads half of it. */
    private void write(String file, String text) {
        try {
            Path target = game.resolve(file);
            Files.createDirectories(target.getParent());
            // The temporary file sits in the game folder, on the target's file system, as
            // ATOMIC_MOVE needs; a move that cannot be atomic fails and surfaces as
            // UncheckedIOException.
            Path temp = Files.writeString(Files.createTempFile(game, "edit", ".toml"), text);
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the server on the world for some ticks; the edit, if any, runs once the mod logs that it is active. */
    private List<String> run(String loader, int ticks, String world, Runnable edit) throws Exception {
        Files.writeString(game.resolve("world.txt"), world);
        // Same Java and class path as the test, so the child sees the mod and its mixins; merged
        // standard error puts log lines and the report in one stream.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.boot.Main", loader, game.toString(), String.valueOf(ticks))
                .redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (BufferedReader reader = server.inputReader()) {
            // Stops at end of stream, which comes only when the server closes its output, normally
            // by exiting.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                out.add(line);
                // The edit runs on this thread while the server keeps ticking, once for each
                // matching line.
                if (edit != null && line.contains("[reanimalfix] active:")) {
                    edit.run();
                }
            }
        }
        assertEquals(0, server.waitFor(), String.join("\n", out));
        return out;
    }
}
