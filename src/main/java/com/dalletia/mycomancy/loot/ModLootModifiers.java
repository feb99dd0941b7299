/*
 * Registers the foxfire modifier's codec in NeoForge's global loot modifier serializer registry
 * under the "mycomancy" namespace. The deferred register only creates its entries once it is
 * attached to the mod event bus.
 */
package com.dalletia.mycomancy.loot;

import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModLootModifiers {
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "mycomancy");

    /**
     * Loot modifier data files name this codec by the type "mycomancy:add_foxfire".
     */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<AddFoxfireModifier>> ADD_FOXFIRE =
            LOOT_MODIFIER_SERIALIZERS.register("add_foxfire", () -> AddFoxfireModifier.CODEC);
}
