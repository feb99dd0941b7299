/*
 * Registers one global loot modifier, AddFoxfireModifier, limited to the vanilla ancient city
 * chest table and a random chance check. The base provider calls start, and each add call there
 * writes one modifier file and lists it for loading.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.loot.AddFoxfireModifier;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.neoforged.neoforge.common.data.GlobalLootModifierProvider;
import net.neoforged.neoforge.common.loot.LootTableIdCondition;

public class ModLootModifierProvider extends GlobalLootModifierProvider {

    /**
     * A chance of 0.2 passes on roughly one check in five.
     */
    private static final float ANCIENT_CITY_FOXFIRE_CHANCE = 0.2f;

    public ModLootModifierProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries, "mycomancy");
    }

    @Override
    protected void start() {
        // The name given to add becomes the generated file's name, and withDefaultNamespace makes
        // the table id minecraft:chests/ancient_city.
        add("ancient_city_foxfire", new AddFoxfireModifier(
                new LootItemCondition[] {
                        LootTableIdCondition.builder(ResourceLocation.withDefaultNamespace("chests/ancient_city"))
                                .build(),
                        LootItemRandomChanceCondition.randomChance(ANCIENT_CITY_FOXFIRE_CHANCE).build()
                }
        ));
    }
}
