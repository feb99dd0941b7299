// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.* type registries: maps each loot type id ("minecraft:set_count") to its codec holder, for JSON dispatch.
package net.minecraft.world.level.storage.loot;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;

/** One id-to-type table (conditions, functions, entries or number providers) with a codec over the ids. */
public final class LootTypeRegistry<T> {
    private final String what;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new java.util.IdentityHashMap<>();
    public final Codec<T> codec;

    public LootTypeRegistry(String what) {
        this.what = what;
        this.codec = ResourceLocation.CODEC.comapFlatMap(id -> {
            T t = byId.get(id);
            return t != null ? DataResult.success(t) : DataResult.error(() -> "Unknown " + what + " type: " + id);
        }, t -> ids.get(t));
    }

    public <U extends T> U register(String id, U type) {
        ResourceLocation rl = ResourceLocation.parse(id);
        byId.put(rl, type);
        ids.put(type, rl);
        return type;
    }
}
