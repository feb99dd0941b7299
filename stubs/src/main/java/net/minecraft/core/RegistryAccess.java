// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: holds only the members Mycomancy calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);
    Stream<Registry<?>> registries();

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
    @Override default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    interface Frozen extends RegistryAccess {}

    /** The built-in registries plus the given (data-driven) ones, which win on a key clash. */
    static Frozen of(List<? extends Registry<?>> dynamic) { return new ImmutableRegistryAccess(dynamic); }

    final class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceLocation, Registry<?>> own = new LinkedHashMap<>();

        public ImmutableRegistryAccess(List<? extends Registry<?>> dynamic) {
            for (Registry<?> r : dynamic) own.put(r.key().location(), r);
        }
        @SuppressWarnings("unchecked")
        @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            // The game's ImmutableRegistryAccess answers only from the registries it was given;
            // here a key missing from own falls back to the built-in registries and then to
            // RegisterEvent.
            Registry<?> r = own.get(key.location());
            if (r == null) r = BuiltInRegistries.REGISTRY.get(key.location());
            if (r == null) r = net.neoforged.neoforge.registries.RegisterEvent.registryFor((ResourceKey<? extends Registry<?>>) (Object) key);
            return Optional.ofNullable((Registry<E>) r);
        }
        @Override public Stream<Registry<?>> registries() { return Stream.concat(own.values().stream(), BuiltInRegistries.REGISTRY.stream()); }
    }
}
