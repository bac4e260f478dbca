// Stand-in for the game's dedicated server and for the part of each mod loader that starts a mod
// (none of them is served). It reads <game>/world.txt, starts the mod as the chosen loader does,
// ticks the world 20 times a second and prints what each mob did.
package standin;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.neoforged.fml.ModContainer;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import standin.boot.Main;

public final class Server extends MinecraftServer {
    private final Level level = new Level();
    private final List<Mob> mobs = new ArrayList<>();
    // Forge and NeoForge: the mod's server config and the events that carry it.
    private ConfigSpec spec;
    private Path configFile;
    private long configModified;
    private EventBus modBus, gameBus;
    private Object loading, reloading, started;

    /** Arguments: the loader (fabric, forge or neoforge), the game folder, the ticks to run. */
    public static void main(String[] args) throws Exception {
        new Server().run(args[0], Path.of(args[1]), Integer.parseInt(args[2]));
    }

    private void run(String loader, Path game, int ticks) throws Exception {
        readWorld(game.resolve("world.txt"));
        configFile = game.resolve("world/serverconfig/reanimalfix-server.toml");
        switch (loader) {
            case "fabric" -> {
                FabricLoader.gameDir = game;
                String main = Main.declared("fabric.mod.json", "\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"");
                ((ModInitializer) Class.forName(main).getConstructor().newInstance()).onInitialize();
            }
            case "forge" -> {
                FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
                modClasses("META-INF/mods.toml", "Lnet/minecraftforge/fml/common/Mod;").get(0)
                        .getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
                spec = context.config.getSpec();
                modBus = context.getModEventBus();
                gameBus = MinecraftForge.EVENT_BUS;
                loading = new net.minecraftforge.fml.event.config.ModConfigEvent.Loading(context.config);
                reloading = new net.minecraftforge.fml.event.config.ModConfigEvent.Reloading(context.config);
                started = new net.minecraftforge.event.server.ServerStartedEvent();
            }
            case "neoforge" -> {
                ModContainer container = new ModContainer();
                modClasses("META-INF/neoforge.mods.toml", "Lnet/neoforged/fml/common/Mod;").get(0)
                        .getConstructor(ModContainer.class).newInstance(container);
                spec = container.config.getSpec();
                // This stub posts mod and game events on one bus and registers each
                // EventBusSubscriber class there; NeoForge keeps its mod bus apart from its game
                // bus.
                modBus = gameBus = new EventBus();
                for (Class<?> subscriber : modClasses("META-INF/neoforge.mods.toml", "Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                    modBus.register(subscriber);
                }
                loading = new net.neoforged.fml.event.config.ModConfigEvent.Loading(container.config);
                reloading = new net.neoforged.fml.event.config.ModConfigEvent.Reloading(container.config);
                started = new net.neoforged.neoforge.event.server.ServerStartedEvent();
            }
            default -> throw new IllegalArgumentException("unknown loader " + loader);
        }

        if (spec != null) {
            readConfig();
            modBus.post(loading);
        }
        ServerLifecycleEvents.SERVER_STARTING.listeners.forEach(l -> l.onServerStarting(this));
        if (gameBus != null) {
            gameBus.post(started);
        }
        long nextTick = System.nanoTime();
        for (int tick = 0; tick < ticks; tick++) {
            for (Mob mob : mobs) {
                mob.checkDespawn();
                if (!mob.removed) {
                    mob.tickCount++;
                    mob.serverAiStep();
                }
            }
            ServerTickEvents.END_SERVER_TICK.listeners.forEach(l -> l.onEndTick(this));
            if (spec != null && configModified != modified()) {
                readConfig();
                modBus.post(reloading);
            }
            nextTick += 50_000_000L;
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000L));
        }
        for (Mob mob : mobs) {
            System.out.printf("%d %s ai=%d packets=%d despawned=%b%n", mob.getId(), mob.getType(), mob.aiSteps, mob.pathPackets, mob.removed);
        }
    }

    /**
     * Lines "player x y z" and "type x y z flags...", flags among animal, named, leashed, riding and
     * ridden; # starts a comment.
     */
    private void readWorld(Path file) throws Exception {
        for (String line : Files.readAllLines(file)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            double x = Double.parseDouble(words[1]), y = Double.parseDouble(words[2]), z = Double.parseDouble(words[3]);
            if (words[0].equals("player")) {
                level.players.add(new double[] {x, y, z});
                continue;
            }
            ResourceLocation id = ResourceLocation.tryParse(words[0]);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id)
                    .orElseGet(() -> BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>(id)));
            List<String> flags = List.of(words).subList(4, words.length);
            Mob mob = flags.contains("animal") ? new Animal(type, level) : new Mob(type, level);
            mob.x = x;
            mob.y = y;
            mob.z = z;
            mob.named = flags.contains("named");
            mob.leashed = flags.contains("leashed");
            mob.passenger = flags.contains("riding");
            mob.vehicle = flags.contains("ridden");
            mobs.add(mob);
        }
    }

    /** Reads the server config, if present, into the registered spec. */
    private void readConfig() {
        configModified = modified();
        // A missing file reads as empty, so each value gives its default and no file is created;
        // Forge and NeoForge write the file from the spec's defaults.
        spec.config = new TomlParser().parse(configFile, FileNotFoundAction.READ_NOTHING);
    }

    private long modified() {
        return configFile.toFile().lastModified();
    }

    /** The classes of the mod's file (where its mods.toml lies) that carry the given annotation. */
    private static List<Class<?>> modClasses(String modsToml, String annotation) throws Exception {
        Path root = Path.of(Server.class.getClassLoader().getResource(modsToml).toURI()).getParent().getParent();
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals(annotation)) {
                            try {
                                found.add(Class.forName(reader.getClassName().replace('/', '.')));
                            } catch (ClassNotFoundException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        return found;
    }
}
