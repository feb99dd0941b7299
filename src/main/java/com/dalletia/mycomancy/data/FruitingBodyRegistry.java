/*
 * Keeps, for each owner UUID, a map from global positions to names, stored as saved data in the
 * overworld's data storage so one instance serves the whole server. Mutators mark the data dirty
 * only when something changes. save flattens the nested maps into a list of owner/pos/name
 * compounds, and load rebuilds them. Lookups hand back copies, so callers cannot alter the stored
 * maps.
 */
package com.dalletia.mycomancy.data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class FruitingBodyRegistry extends SavedData {

    private static final String DATA_NAME = "mycomancy_fruiting_bodies";

    /**
     * Inner maps are LinkedHashMaps, so each owner's positions keep insertion order; an owner's
     * key is dropped once its inner map empties.
     */
    private final Map<UUID, Map<GlobalPos, String>> bodies = new HashMap<>();

    public static FruitingBodyRegistry get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(FruitingBodyRegistry::new, FruitingBodyRegistry::load),
                DATA_NAME
        );
    }

    public void add(UUID owner, GlobalPos pos, String name) {
        // put returns the previous name, so re-adding a position under the same name leaves the
        // data clean.
        String old = bodies.computeIfAbsent(owner, o -> new LinkedHashMap<>()).put(pos, name);
        if (!name.equals(old)) {
            setDirty();
        }
    }

    public void remove(UUID owner, GlobalPos pos) {
        Map<GlobalPos, String> owned = bodies.get(owner);
        // An unknown owner or position returns without marking anything dirty.
        if (owned == null || owned.remove(pos) == null) {
            return;
        }
        if (owned.isEmpty()) {
            bodies.remove(owner);
        }
        setDirty();
    }

    public boolean has(UUID owner, GlobalPos pos) {
        Map<GlobalPos, String> owned = bodies.get(owner);
        return owned != null && owned.containsKey(pos);
    }

    public Map<GlobalPos, String> of(UUID owner) {
        Map<GlobalPos, String> owned = bodies.get(owner);
        // An owner with no entries gets an immutable empty map; otherwise a mutable copy that
        // keeps the stored order.
        return owned == null ? Map.of() : new LinkedHashMap<>(owned);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // Each owner/position pair becomes one flat compound, so an owner appears once per
        // position.
        bodies.forEach((owner, owned) -> owned.forEach((pos, name) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("owner", owner);
            entry.put("pos", GlobalPos.CODEC.encodeStart(NbtOps.INSTANCE, pos).getOrThrow());
            entry.putString("name", name);
            list.add(entry);
        }));
        tag.put("bodies", list);
        return tag;
    }

    public static FruitingBodyRegistry load(CompoundTag tag, HolderLookup.Provider registries) {
        FruitingBodyRegistry registry = new FruitingBodyRegistry();
        ListTag list = tag.getList("bodies", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // An entry whose position fails to parse is skipped instead of ending the load; the
            // rest still load.
            GlobalPos.CODEC.parse(NbtOps.INSTANCE, entry.get("pos")).result().ifPresent(pos ->
                    registry.bodies
                            .computeIfAbsent(entry.getUUID("owner"), o -> new LinkedHashMap<>())
                            .put(pos, entry.getString("name")));
        }
        return registry;
    }
}
