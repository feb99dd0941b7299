// Stand-in for Minecraft's net.minecraft.resources.RegistryFixedCodec: a holder written as its id and read back through RegistryOps' registries.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public final class RegistryFixedCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;

    private RegistryFixedCodec(ResourceKey<? extends Registry<E>> registryKey) { this.registryKey = registryKey; }

    public static <E> RegistryFixedCodec<E> create(ResourceKey<? extends Registry<E>> registryKey) { return new RegistryFixedCodec<>(registryKey); }

    @Override
    public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
        // Unlike Minecraft, encoding needs no RegistryOps and skips the check that the holder
        // belongs to the ops' registries; any holder with a key is written as its id.
        return input.unwrapKey().map(k -> ResourceLocation.CODEC.encode(k.location(), ops, prefix))
                .orElseGet(() -> DataResult.error(() -> "Can't serialize a direct holder of " + registryKey.location() + ": " + input));
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        if (!(ops instanceof RegistryOps<T> registryOps)) return DataResult.error(() -> "Can't access registry " + registryKey.location() + " without RegistryOps");
        return ResourceLocation.CODEC.decode(ops, input).flatMap(p -> registryOps.<E>getter(registryKey)
                .map(g -> g.get(ResourceKey.create(registryKey, p.getFirst()))
                        .<DataResult<Pair<Holder<E>, T>>>map(h -> DataResult.success(Pair.of(h, p.getSecond())))
                        .orElseGet(() -> DataResult.error(() -> "Failed to get element " + p.getFirst() + " of " + registryKey.location())))
                .orElseGet(() -> DataResult.error(() -> "Unknown registry: " + registryKey.location())));
    }

    @Override
    public String toString() { return "RegistryFixedCodec[" + registryKey.location() + "]"; }
}
