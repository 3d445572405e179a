// Stand-in for FML's ModList: which mods are loaded. The host lists the mod it loaded plus each
// other mod whose stand-in is on the classpath.
package net.neoforged.fml;

import java.util.Set;
import java.util.TreeSet;

public class ModList {
    private static ModList instance = new ModList(Set.of());

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = new TreeSet<>(modIds);
    }

    public static ModList get() {
        return instance;
    }

    /** Host: sets the loaded mod ids. */
    public static void setLoaded(Set<String> modIds) {
        instance = new ModList(modIds);
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
