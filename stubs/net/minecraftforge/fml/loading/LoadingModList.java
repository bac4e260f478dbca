// Stand-in for Forge's list of the mods being loaded (Forge is not served). Like the real one it
// lives outside the game's class loader and is filled before any mixin applies.
package net.minecraftforge.fml.loading;

import java.util.HashSet;
import java.util.Set;

public final class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();
    public final Set<String> modIds = new HashSet<>();

    public static LoadingModList get() {
        return INSTANCE;
    }

    /** The mod's file, here its id; null when no such mod is loaded. */
    public String getModFileById(String modId) {
        return modIds.contains(modId) ? modId : null;
    }
}
