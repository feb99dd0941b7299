/*
 * keeps one server-wide registry of thralls keyed by thrall id, held in the overworld's data
 * storage so every dimension sees the same data. Each ThrallInfo holds the owner, the last mob id,
 * a name, a snapshot of position, dimension, behaviour and max health, an optional rebirth point
 * and, while dead, the stored corpse. addThrall creates an entry; updateSnapshot, bindRebirth,
 * bury and revive change it; lose removes it and records the id in the lost set until forgetLost
 * clears it, while remove drops it without a record. Per-owner queries scan all entries, and each
 * method that changes the registry calls setDirty so save writes it out.
 */
package com.dalletia.mycomancy.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class ThrallRegistry extends SavedData {

    public static final int MAX_THRALLS = 4;
    private static final String DATA_NAME = "mycomancy_thralls";

    public static class ThrallInfo {
        public final UUID ownerUUID;
        /**
         * kept apart from the map key; updateSnapshot overwrites it
         */
        public UUID lastKnownMobUUID;
        public String displayName;
        /**
         * null until the first updateSnapshot, since addThrall starts with no position or
         * dimension, behaviour 0 and max health 20
         */
        @org.jetbrains.annotations.Nullable public BlockPos lastPos;
        @org.jetbrains.annotations.Nullable public ResourceKey<Level> lastDim;
        public int lastBehaviour;
        public float lastMaxHealth;
        //where this thrall is reborn once bound; nullable
        @org.jetbrains.annotations.Nullable public GlobalPos rebirth;
        //the buried form, stored when the mob died; null while alive.
        //a buried thrall still counts toward its owner
        @org.jetbrains.annotations.Nullable public CompoundTag corpse;

        /**
         * dead depends only on corpse: bury sets it, revive clears it
         */
        public boolean dead() {
            return corpse != null;
        }

        ThrallInfo(UUID ownerUUID, UUID lastKnownMobUUID, String displayName,
                   @org.jetbrains.annotations.Nullable BlockPos lastPos,
                   @org.jetbrains.annotations.Nullable ResourceKey<Level> lastDim,
                   int lastBehaviour, float lastMaxHealth) {
            this.ownerUUID = ownerUUID;
            this.lastKnownMobUUID = lastKnownMobUUID;
            this.displayName = displayName;
            this.lastPos = lastPos;
            this.lastDim = lastDim;
            this.lastBehaviour = lastBehaviour;
            this.lastMaxHealth = lastMaxHealth;
        }
    }

    /**
     * insertion order, so getThrallIds and getDisplayNames list an owner's thralls in the order
     * they were added; after a reload the order follows the loaded tag's key order
     */
    private final Map<UUID, ThrallInfo> thralls = new LinkedHashMap<>();
    //ids of thralls dropped through lose(); forgetLost() clears them again
    private final Set<UUID> lost = new java.util.HashSet<>();

    public static ThrallRegistry get(MinecraftServer server) {
        // always the overworld's storage, so there is one registry per server rather than per
        // dimension
        return server.overworld().getDataStorage().computeIfAbsent(
            new Factory<>(ThrallRegistry::new, ThrallRegistry::load), DATA_NAME);
    }

    public int count(UUID ownerUUID) {
        // a linear scan over every entry; buried thralls count because bury keeps their entries
        int n = 0;
        for (ThrallInfo info : thralls.values())
            if (info.ownerUUID.equals(ownerUUID)) n++;
        return n;
    }

    public Set<UUID> getThrallIds(UUID ownerUUID) {
        // a fresh set on each call, so changing it does not touch the registry
        Set<UUID> ids = new LinkedHashSet<>();
        for (Map.Entry<UUID, ThrallInfo> e : thralls.entrySet())
            if (e.getValue().ownerUUID.equals(ownerUUID)) ids.add(e.getKey());
        return ids;
    }

    //every thrall currently registered, alive or buried
    public Set<UUID> getAllThrallIds() {
        // a read-only view backed by the map: it shows later adds and removes and throws if
        // changed
        return java.util.Collections.unmodifiableSet(thralls.keySet());
    }

    @org.jetbrains.annotations.Nullable
    public ThrallInfo getInfo(UUID thrallId) {
        return thralls.get(thrallId);
    }

    public List<String> getDisplayNames(UUID ownerUUID) {
        // same order as getThrallIds; names are not deduplicated
        List<String> names = new ArrayList<>();
        for (ThrallInfo info : thralls.values())
            if (info.ownerUUID.equals(ownerUUID)) names.add(info.displayName);
        return names;
    }

    public void addThrall(UUID ownerUUID, UUID thrallId, UUID mobUUID, String displayName) {
        // replaces any entry with the same id, which also drops that entry's rebirth point and
        // corpse
        thralls.put(thrallId, new ThrallInfo(ownerUUID, mobUUID, displayName, null, null, 0, 20f));
        setDirty();
    }

    public void updateSnapshot(UUID thrallId, UUID mobUUID, BlockPos pos,
                               ResourceKey<Level> dim, int behaviour, float maxHealth) {
        ThrallInfo info = thralls.get(thrallId);
        // unknown ids are ignored without marking dirty, as in bindRebirth and bury
        if (info == null) return;
        info.lastKnownMobUUID = mobUUID;
        info.lastPos = pos;
        info.lastDim = dim;
        info.lastBehaviour = behaviour;
        info.lastMaxHealth = maxHealth;
        setDirty();
    }

    public void bindRebirth(UUID thrallId, GlobalPos at) {
        ThrallInfo info = thralls.get(thrallId);
        if (info == null) return;
        info.rebirth = at;
        setDirty();
    }

    //the mob died: keep the entry, buried, with its stored corpse
    public void bury(UUID thrallId, CompoundTag corpse, float maxHealth) {
        ThrallInfo info = thralls.get(thrallId);
        if (info == null) return;
        info.corpse = corpse;
        info.lastMaxHealth = maxHealth;
        setDirty();
    }

    public void revive(UUID thrallId) {
        ThrallInfo info = thralls.get(thrallId);
        // reviving a living or unknown thrall does nothing and leaves the data clean
        if (info == null || info.corpse == null) return;
        info.corpse = null;
        setDirty();
    }

    //drops the thrall from the registry and remembers its id as lost
    public void lose(UUID thrallId) {
        // only a registered id is recorded as lost, so a second lose on the same id does nothing
        if (thralls.remove(thrallId) == null) return;
        lost.add(thrallId);
        setDirty();
    }

    //clears a lost id; returns whether it had been lost
    public boolean forgetLost(UUID thrallId) {
        // returns true once per loss: a second call for the same id finds nothing and returns
        // false
        if (!lost.remove(thrallId)) return false;
        setDirty();
        return true;
    }

    public void remove(UUID thrallId) {
        // unlike lose, leaves no lost record
        if (thralls.remove(thrallId) != null) setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag thrallsTag = new CompoundTag();
        for (Map.Entry<UUID, ThrallInfo> e : thralls.entrySet()) {
            ThrallInfo info = e.getValue();
            CompoundTag t = new CompoundTag();
            t.putUUID("owner", info.ownerUUID);
            t.putUUID("mobUUID", info.lastKnownMobUUID);
            t.putString("name", info.displayName);
            if (info.lastPos != null) t.putLong("pos", info.lastPos.asLong());
            // the dimension is stored as its resource location string and rebuilt against
            // Registries.DIMENSION in load
            if (info.lastDim != null) t.putString("dim", info.lastDim.location().toString());
            t.putInt("behaviour", info.lastBehaviour);
            t.putFloat("maxHealth", info.lastMaxHealth);
            if (info.rebirth != null)
                t.put("rebirth", GlobalPos.CODEC.encodeStart(
                        net.minecraft.nbt.NbtOps.INSTANCE, info.rebirth).getOrThrow());
            if (info.corpse != null) t.put("corpse", info.corpse);
            // keyed by the thrall id string, which load turns back into a UUID
            thrallsTag.put(e.getKey().toString(), t);
        }
        tag.put("thralls", thrallsTag);
        net.minecraft.nbt.ListTag lostTag = new net.minecraft.nbt.ListTag();
        for (UUID id : lost)
            lostTag.add(net.minecraft.nbt.StringTag.valueOf(id.toString()));
        tag.put("lost", lostTag);
        return tag;
    }

    public static ThrallRegistry load(CompoundTag tag, HolderLookup.Provider registries) {
        ThrallRegistry registry = new ThrallRegistry();
        CompoundTag thrallsTag = tag.getCompound("thralls");
        for (String thrallIdStr : thrallsTag.getAllKeys()) {
            CompoundTag t = thrallsTag.getCompound(thrallIdStr);
            // a key that is not a UUID string makes UUID.fromString throw and stops the load
            UUID thrallId = UUID.fromString(thrallIdStr);
            UUID ownerUUID = t.getUUID("owner");
            UUID mobUUID = t.getUUID("mobUUID");
            String name = t.getString("name");
            // optional fields missing from the tag come back as null, matching what save leaves
            // out
            BlockPos pos = t.contains("pos") ? BlockPos.of(t.getLong("pos")) : null;
            ResourceKey<Level> dim = t.contains("dim")
                ? ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(t.getString("dim")))
                : null;
            int behaviour = t.getInt("behaviour");
            // a missing value falls back to 20, the same start value addThrall uses
            float maxHealth = t.contains("maxHealth") ? t.getFloat("maxHealth") : 20f;
            ThrallInfo info = new ThrallInfo(ownerUUID, mobUUID, name, pos, dim, behaviour, maxHealth);
            if (t.contains("rebirth"))
                info.rebirth = GlobalPos.CODEC.parse(
                        net.minecraft.nbt.NbtOps.INSTANCE, t.get("rebirth"))
                        .result().orElse(null);
            // the corpse tag's presence alone marks the thrall as dead again
            if (t.contains("corpse")) info.corpse = t.getCompound("corpse");
            registry.thralls.put(thrallId, info);
        }
        // The lost set is a HashSet, so its saved order is arbitrary
        net.minecraft.nbt.ListTag lostTag = tag.getList("lost", net.minecraft.nbt.Tag.TAG_STRING);
        for (int i = 0; i < lostTag.size(); i++)
            registry.lost.add(UUID.fromString(lostTag.getString(i)));
        return registry;
    }
}
