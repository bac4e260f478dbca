// Stand-in launcher: does the part of a mod loader's launcher that comes before the game. It fills
// the mod list, boots the real Mixin with the chosen loader's mixin config and starts the stand-in
// server in a class loader whose classes pass through Mixin's transformer.
package standin.boot;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.fml.loading.LoadingModList;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Main {
    private Main() {
    }

    /** Arguments: the loader (fabric, forge or neoforge), the game folder, the ticks to run. */
    public static void main(String[] args) throws Exception {
        // The mods are the namespaces of the types that the world holds.
        for (String line : Files.readAllLines(Path.of(args[1], "world.txt"))) {
            String first = line.trim().split("\\s+")[0];
            if (first.indexOf(':') > 0 && !first.startsWith("#")) {
                LoadingModList.get().modIds.add(first.substring(0, first.indexOf(':')));
            }
        }

        MixinBootstrap.init();
        Mixins.addConfiguration(switch (args[0]) {
            case "fabric" -> declared("fabric.mod.json", "\"mixins\"\\s*:\\s*\\[\\s*\"([^\"]+)\"");
            case "forge" -> declared("META-INF/mods.toml", "config\\s*=\\s*\"([^\"]+)\"");
            case "neoforge" -> declared("META-INF/neoforge.mods.toml", "config\\s*=\\s*\"([^\"]+)\"");
            default -> throw new IllegalArgumentException("unknown loader " + args[0] + ": fabric, forge or neoforge");
        });
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        Class.forName("standin.Server", true, Service.GAME).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** The first group of the pattern in a resource that the mod ships, such as its mixin config. */
    public static String declared(String resource, String pattern) throws IOException {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream(resource)) {
            Matcher m = Pattern.compile(pattern).matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) {
                throw new IllegalStateException(resource + " declares no " + pattern);
            }
            return m.group(1);
        }
    }
}
