// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets {
    private static final Map<ResourceLocation, LootContextParamSet> BY_ID = new LinkedHashMap<>();
    public static final LootContextParamSet EMPTY = register("empty");
    public static final LootContextParamSet CHEST = register("chest");
    public static final LootContextParamSet GIFT = register("gift");
    public static final LootContextParamSet ENTITY = register("entity");
    public static final LootContextParamSet BLOCK = register("block");
    public static final LootContextParamSet ALL_PARAMS = register("generic");
    /**
     * An unknown id decodes to a new empty set that is stored under that id, whereas Minecraft's
     * codec returns an error.
     */
    public static final Codec<LootContextParamSet> CODEC = ResourceLocation.CODEC.xmap(id -> BY_ID.computeIfAbsent(id, k -> new LootContextParamSet()), set -> BY_ID.entrySet().stream().filter(e -> e.getValue() == set).map(Map.Entry::getKey).findFirst().orElseThrow());

    private static LootContextParamSet register(String name) {
        LootContextParamSet set = new LootContextParamSet();
        BY_ID.put(ResourceLocation.withDefaultNamespace(name), set);
        return set;
    }
}
