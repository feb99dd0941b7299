// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: holds only the members Mycomancy calls.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Insertion-ordered registry with ids, holders, aliases (NeoForge) and tags. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private ResourceLocation defaultKey;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) { this.key = key; }
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Makes lookups of a missing id return this entry, as the game's defaulted registries do. */
    public MappedRegistry<T> withDefault(String id) { defaultKey = ResourceLocation.parse(id); return this; }

    private ResourceLocation resolve(ResourceLocation id) {
        for (int i = 0; i < 16 && id != null && !byLocation.containsKey(id) && aliases.containsKey(id); i++) id = aliases.get(id);
        return id;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    /**
     * There is no frozen check, so registering is accepted at any time, whereas the game's
     * registry throws once it is frozen.
     */
    @Override public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        if (byLocation.containsKey(k.location()) && byLocation.get(k.location()).isBound())
            throw new IllegalStateException("Duplicate registration " + k + " in " + key);
        Holder.Reference<T> ref = byLocation.computeIfAbsent(k.location(), l -> new Holder.Reference<>(k, null));
        ref.bindValue(value);
        byValue.put(value, ref);
        toId.put(value, byId.size());
        byId.add(ref);
        return ref;
    }
    @Override public void addAlias(ResourceLocation from, ResourceLocation to) { if (!from.equals(to)) aliases.put(from, to); }
    @Override public ResourceLocation getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? defaultKey : r.key().location();
    }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    @Override public T get(ResourceLocation id) {
        Holder.Reference<T> r = byLocation.get(resolve(id));
        if ((r == null || !r.isBound()) && defaultKey != null) r = byLocation.get(defaultKey);
        return r == null || !r.isBound() ? null : r.value();
    }
    @Override public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }
    /** Unlike get, never falls back to the default entry. */
    @Override public Optional<T> getOptional(ResourceLocation id) {
        Holder.Reference<T> r = byLocation.get(resolve(id));
        return r == null || !r.isBound() ? Optional.empty() : Optional.of(r.value());
    }
    @Override public Optional<T> getOptional(ResourceKey<T> k) { return getOptional(k.location()); }
    @Override public int getId(T value) { return toId.getOrDefault(value, -1); }
    /**
     * With a default set, a missing value still gives -1 from getId and a bad id gives null here,
     * whereas the game's defaulted registry answers both with the default entry.
     */
    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }
    @Override public boolean containsKey(ResourceLocation id) { Holder.Reference<T> r = byLocation.get(resolve(id)); return r != null && r.isBound(); }
    @Override public Set<ResourceLocation> keySet() {
        return byId.stream().map(r -> r.key().location()).collect(Collectors.toCollection(LinkedHashSet::new));
    }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        for (Holder.Reference<T> r : byId) m.put(r.key(), r.value());
        return m.entrySet();
    }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) {
        Holder.Reference<T> r = byLocation.get(resolve(k.location()));
        return r != null && r.isBound() ? Optional.of(r) : Optional.empty();
    }
    @Override public Stream<Holder.Reference<T>> holders() { return List.copyOf(byId).stream(); }
    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }
    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) { return tags.computeIfAbsent(tag, HolderSet.Named::new); }
    @Override public Stream<HolderSet.Named<T>> getTags() { return tags.values().stream(); }
    @Override public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, Set<TagKey<T>>> per = new IdentityHashMap<>();
        // A named set left out of newTags keeps its old holders, though every reference's own tags
        // are reset below; the game empties such sets.
        newTags.forEach((t, hs) -> {
            getOrCreateTag(t).bind(hs);
            // A holder that is not a reference goes into the set but gets no tag, whereas the game
            // throws for a holder from outside this registry.
            for (Holder<T> h : hs) if (h instanceof Holder.Reference<T> r) per.computeIfAbsent(r, x -> new LinkedHashSet<>()).add(t);
        });
        for (Holder.Reference<T> r : byId) r.bindTags(per.getOrDefault(r, Set.of()));
    }
    @Override public Iterator<T> iterator() { return holders().map(Holder::value).iterator(); }
    @Override public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return key; }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }
            @Override public Optional<HolderSet.Named<T>> get(TagKey<T> t) { return Optional.of(getOrCreateTag(t)); }
            @Override public Stream<Holder.Reference<T>> listElements() { return holders(); }
            @Override public Stream<HolderSet.Named<T>> listTags() { return getTags(); }
        };
    }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
