// Stand-in for Minecraft's net.minecraft.core.RegistrySetBuilder: holds only the members Mycomancy calls.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;

/** Collects registry bootstraps; {@link #applyTo} runs them into a RegistryAccess's registries. */
public class RegistrySetBuilder {
    private record Entry<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {}
    private final List<Entry<?>> entries = new ArrayList<>();

    public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        entries.add(new Entry<>(key, bootstrap));
        return this;
    }
    /**
     * This stub drops the lifecycle, whereas the game's builder keeps it with the entry.
     */
    public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle, RegistryBootstrap<T> bootstrap) { return add(key, bootstrap); }

    public List<ResourceKey<? extends Registry<?>>> getEntryKeys() {
        List<ResourceKey<? extends Registry<?>>> l = new ArrayList<>();
        for (Entry<?> e : entries) l.add(e.key());
        return l;
    }

    /** Runs every bootstrap in order, registering its entries into the matching registry of access. */
    public void applyTo(RegistryAccess access) {
        for (Entry<?> e : entries) run(e, access);
    }

    private static <T> void run(Entry<T> e, RegistryAccess access) {
        // Here the bootstraps write into the access's existing registries, whereas the game's
        // builder builds new registries from them.
        Registry<T> target = access.registryOrThrow(e.key());
        e.bootstrap().run(new BootstrapContext<T>() {
            public Holder.Reference<T> register(ResourceKey<T> key, T value, Lifecycle lifecycle) { return target.register(key, value); }
            public Holder.Reference<T> register(ResourceKey<T> key, T value) { return target.register(key, value); }
            public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key) {
                Optional<HolderLookup.RegistryLookup<S>> l = access.lookup(key);
                return l.orElseThrow(() -> new IllegalStateException("Missing registry " + key));
            }
        });
    }

    @FunctionalInterface
    public interface RegistryBootstrap<T> {
        void run(BootstrapContext<T> context);
    }
}
