/*
 * Maps vanilla overworld biomes onto the mod's fallen-tree biome tags at data-generation time,
 * with the tag files written under the "mycomancy" namespace.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.ModTags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.BiomeTagsProvider;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biomes;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModBiomeTagsProvider extends BiomeTagsProvider {

    public ModBiomeTagsProvider(PackOutput output,
                                CompletableFuture<HolderLookup.Provider> registries,
                                ExistingFileHelper fileHelper) {
        super(output, registries, "mycomancy", fileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider registries) {
        tag(ModTags.HAS_FALLEN_OAK).add(Biomes.FOREST, Biomes.WINDSWEPT_FOREST);
        // FOREST appears in both this tag and the oak tag, so a single biome can carry more than
        // one fallen-tree tag.
        tag(ModTags.HAS_FALLEN_BIRCH).add(Biomes.FOREST, Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST, Biomes.DARK_FOREST);
        tag(ModTags.HAS_FALLEN_SUPER_BIRCH).add(Biomes.OLD_GROWTH_BIRCH_FOREST);
        // Spruce points at the vanilla taiga tag rather than a fixed list, so it follows whatever
        // biomes that tag contains.
        tag(ModTags.HAS_FALLEN_SPRUCE).addTag(BiomeTags.IS_TAIGA);
        tag(ModTags.HAS_FALLEN_JUNGLE).add(Biomes.JUNGLE, Biomes.SPARSE_JUNGLE);
    }
}
