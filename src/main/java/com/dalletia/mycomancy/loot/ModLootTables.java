/*
 * Builds loot table registry keys in the "mycomancy" namespace, so code can refer to the crypt
 * chest table and the dig table without repeating id strings.
 */
package com.dalletia.mycomancy.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public class ModLootTables {

    public static final ResourceKey<LootTable> SPORE_CRYPT = key("chests/spore_crypt");

    public static final ResourceKey<LootTable> SNIFFER_THRALL_DIG = key("gameplay/sniffer_thrall_dig");

    /**
     * For example, "chests/spore_crypt" becomes the key mycomancy:chests/spore_crypt in the loot
     * table registry.
     */
    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("mycomancy", path));
    }
}
