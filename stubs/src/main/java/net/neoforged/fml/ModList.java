// Stand-in for NeoForge's net.neoforged.fml.ModList: holds only the members Mycomancy calls.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** The loaded mod ids: "minecraft", "neoforge", "curios" (its stand-in is on the classpath) and whatever the stand-in loader adds. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>(Set.of("minecraft", "neoforge", "curios"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public void add(String modId) {
        loaded.add(modId);
    }
}
