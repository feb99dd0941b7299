// Stand-in for Minecraft's net.minecraft.core.Registry: holds only the members Mycomancy calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A keyed, ordered registry; {@link MappedRegistry} is the one implementation. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    ResourceLocation getKey(T value);
    Optional<ResourceKey<T>> getResourceKey(T value);
    T get(ResourceLocation id);
    T get(ResourceKey<T> key);
    int getId(T value);
    T byId(int id);
    boolean containsKey(ResourceLocation id);
    Set<ResourceLocation> keySet();
    Set<Map.Entry<ResourceKey<T>, T>> entrySet();
    /**
     * This stub's register takes no registration info; in the game, register belongs to
     * WritableRegistry and also takes a RegistrationInfo.
     */
    Holder.Reference<T> register(ResourceKey<T> key, T value);
    void addAlias(ResourceLocation from, ResourceLocation to);
    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);
    Stream<Holder.Reference<T>> holders();
    Holder<T> wrapAsHolder(T value);
    Optional<HolderSet.Named<T>> getTag(TagKey<T> tag);
    HolderSet.Named<T> getOrCreateTag(TagKey<T> tag);
    Stream<HolderSet.Named<T>> getTags();
    void bindTags(Map<TagKey<T>, java.util.List<Holder<T>>> tags);
    HolderLookup.RegistryLookup<T> asLookup();

    default Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
    default Optional<T> getOptional(ResourceKey<T> key) { return Optional.ofNullable(get(key)); }
    default T getOrThrow(ResourceKey<T> key) { return getOptional(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key)); }
    default Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return getHolder(ResourceKey.create(key(), id)); }
    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) { return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key)); }
    default Optional<Holder.Reference<T>> getRandom(net.minecraft.util.RandomSource random) {
        java.util.List<Holder.Reference<T>> all = holders().toList();
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(random.nextInt(all.size())));
    }
    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) { return getTag(tag).<Iterable<Holder<T>>>map(n -> n).orElse(java.util.List.of()); }
    default Stream<T> stream() { return holders().map(Holder::value); }
    default int size() { return keySet().size(); }

    default Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(
                id -> getOptional(id).map(com.mojang.serialization.DataResult::success)
                        .orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + key() + ": " + id)),
                this::getKey);
    }
    default Codec<Holder<T>> holderByNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(
                id -> getHolder(id).<com.mojang.serialization.DataResult<Holder<T>>>map(com.mojang.serialization.DataResult::success)
                        .orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + key() + ": " + id)),
                h -> h.unwrapKey().map(ResourceKey::location).orElseGet(() -> getKey(h.value())));
    }

    static <T> T register(Registry<? super T> registry, String id, T value) { return register(registry, ResourceLocation.parse(id), value); }
    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(ResourceKey.create(registry.key(), id), value);
        return value;
    }
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }
}
