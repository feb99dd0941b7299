package com.dalletia.mycomancy.datagen;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.AdvancementProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * Adds every data provider of the mod to the data run: the server data (recipes, loot, tags,
 * worldgen and enchantment entries, loot modifiers, advancements) and the client assets
 * (blockstates, models, language).
 */
public class ModDataGenerators {

    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        ExistingFileHelper files = event.getExistingFileHelper();

        // The datapack entries come first: the lookup they return also holds the mod's own
        // entries (mycomancy:reservoir), which the tag providers below refer to.
        ModDatapackProvider datapack = generator.addProvider(event.includeServer(),
                new ModDatapackProvider(output, event.getLookupProvider()));
        CompletableFuture<HolderLookup.Provider> lookup = datapack.getRegistryProvider();

        generator.addProvider(event.includeServer(), new ModRecipeProvider(output, lookup));
        generator.addProvider(event.includeServer(), new ModLootTableProvider(output, lookup));
        ModBlockTagsProvider blockTags = generator.addProvider(event.includeServer(),
                new ModBlockTagsProvider(output, lookup, files));
        // Item tags can copy block tags, so they read the block tags' contents.
        generator.addProvider(event.includeServer(),
                new ModItemTagsProvider(output, lookup, blockTags.contentsGetter(), files));
        generator.addProvider(event.includeServer(), new ModEntityTypeTagsProvider(output, lookup, files));
        generator.addProvider(event.includeServer(), new ModBiomeTagsProvider(output, lookup, files));
        generator.addProvider(event.includeServer(), new ModEnchantmentTagsProvider(output, lookup, files));
        generator.addProvider(event.includeServer(), new ModMobEffectTagsProvider(output, lookup, files));
        generator.addProvider(event.includeServer(), new ModLootModifierProvider(output, lookup));
        generator.addProvider(event.includeServer(),
                new AdvancementProvider(output, lookup, files, List.of(new ModAdvancementGenerator())));

        // Block models come before item models, since item models parent the block models.
        generator.addProvider(event.includeClient(), new ModBlockStateProvider(output, files));
        generator.addProvider(event.includeClient(), new ModItemModelProvider(output, files));
        generator.addProvider(event.includeClient(), new ModLanguageProvider(output));
    }
}
