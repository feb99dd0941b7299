// Stand-in for Minecraft's net.minecraft.resources.RegistryOps: DynamicOps that also carry the registries, for codecs that refer to entries.
package net.minecraft.resources;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;

import java.util.Optional;

/**
 * Unlike vanilla, there is no owner lookup for holder sets, and getter reads entries straight from
 * the provider given to create.
 */
public class RegistryOps<T> extends DelegatingOps<T> {
    private final HolderLookup.Provider registries;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        super(delegate);
        this.registries = registries;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> r ? r.delegate : delegate, registries);
    }

    public HolderLookup.Provider registries() { return registries; }

    public <E> Optional<HolderGetter<E>> getter(ResourceKey<? extends Registry<? extends E>> key) {
        return registries.<E>lookup(key).map(l -> l);
    }
}
