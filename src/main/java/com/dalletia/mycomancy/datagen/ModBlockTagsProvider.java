/*
 * Generates the block tag files for the "mycomancy" namespace during data generation. The
 * constructor passes the output, the pending registry lookup and the file helper to NeoForge's
 * BlockTagsProvider, which then calls addTags once to collect entries. Each tag(...) call returns
 * the builder for that key, so repeated calls on one key add to the same tag instead of replacing
 * it. The entries fall into three groups: which tool mines the mod's blocks, vanilla behaviour
 * tags (slabs, dirt, wither and dragon immunity), and the mod's own tags from ModTags, filled with
 * a mix of vanilla and mod blocks.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.block.ModBlocks;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModBlockTagsProvider extends BlockTagsProvider {
    public ModBlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> provider, ExistingFileHelper existingFileHelper) {
        super(output, provider, "mycomancy", existingFileHelper);
    }

    /**
     * Each ModBlocks entry is unwrapped with get(), so those blocks must already be registered
     * when this runs.
     */
    protected void addTags(HolderLookup.Provider provider) {
        tag(BlockTags.MINEABLE_WITH_AXE).add(ModBlocks.INOCULATED_LOG.get(), ModBlocks.OYSTER_CLUSTER.get());
        tag(BlockTags.MINEABLE_WITH_PICKAXE).add(ModBlocks.GILL_BLOCK.get());
        tag(BlockTags.MINEABLE_WITH_HOE).add(ModBlocks.GORGED_CAP.get(), ModBlocks.MIRROR_BLOCK.get(), ModBlocks.DREAM_VOLVA.get());
        tag(BlockTags.MINEABLE_WITH_HOE).add(ModBlocks.BROWN_MOSS.get(), ModBlocks.BROWN_MOSS_CARPET.get(), ModBlocks.BROWN_MOSS_SLAB.get());
        tag(BlockTags.SLABS).add(ModBlocks.BROWN_MOSS_SLAB.get(), ModBlocks.ROOTED_DIRT_SLAB.get());
        tag(BlockTags.DIRT).add(ModBlocks.BROWN_MOSS.get());
        tag(BlockTags.MINEABLE_WITH_SHOVEL).add(ModBlocks.LUMINESCENT_ROOTED_DIRT.get(), ModBlocks.ROOTED_DIRT_SLAB.get());
        tag(ModTags.BURROWABLE).addTag(BlockTags.MINEABLE_WITH_SHOVEL)
                .add(Blocks.MOSS_BLOCK, Blocks.TUFF, Blocks.SHROOMLIGHT)
                .add(Blocks.BROWN_MUSHROOM_BLOCK, Blocks.RED_MUSHROOM_BLOCK, Blocks.MUSHROOM_STEM)
                .add(ModBlocks.BROWN_MOSS.get(), ModBlocks.BROWN_MOSS_SLAB.get(), ModBlocks.OYSTER_CLUSTER.get(), ModBlocks.GILL_BLOCK.get(),
                        ModBlocks.INFECTED_FARMLAND.get());
        // Every block in the logs tag becomes a valid mushroom growing surface, again by tag
        // reference.
        tag(BlockTags.MUSHROOM_GROW_BLOCK).addTag(BlockTags.LOGS);
        tag(ModTags.ROOM_SHELL).add(Blocks.MYCELIUM, Blocks.CLAY, Blocks.MUD, Blocks.PACKED_MUD, Blocks.MANGROVE_ROOTS, Blocks.MUDDY_MANGROVE_ROOTS, Blocks.BROWN_TERRACOTTA, Blocks.BROWN_CONCRETE_POWDER)
                .add(ModBlocks.OYSTER_CLUSTER.get());
        tag(ModTags.COLLAPSES).add(Blocks.DIRT, Blocks.COARSE_DIRT, Blocks.ROOTED_DIRT, Blocks.MOSS_BLOCK)
                .add(ModBlocks.BROWN_MOSS.get(), ModBlocks.BROWN_MOSS_SLAB.get(), ModBlocks.ROOTED_DIRT_SLAB.get(), ModBlocks.LUMINESCENT_ROOTED_DIRT.get());
        // SCLEROTIA is put in both the wither-immune and dragon-immune tags.
        tag(BlockTags.WITHER_IMMUNE).add(ModBlocks.SCLEROTIA.get());
        tag(BlockTags.DRAGON_IMMUNE).add(ModBlocks.SCLEROTIA.get());
        // This tag lists mod blocks together with vanilla blocks such as spawners, the vault,
        // budding amethyst, the nether portal and the moving piston, and all of them are written
        // into one tag file.
        tag(ModTags.SCLEROTIA_LEAVES).add(ModBlocks.SCLEROTIA.get(), ModBlocks.FUNGAL_CORE.get(),
                        ModBlocks.INOCULATION_SPIKE.get(), ModBlocks.ICHOR_TANK.get(), ModBlocks.ICHOR_SEEP.get(),
                        ModBlocks.DECAY_PIT.get(), ModBlocks.DECAY_PIT_PART.get(), ModBlocks.FERMENTER.get(),
                        ModBlocks.FERMENTER_DUMMY.get(), ModBlocks.QUICKMUD.get(), ModBlocks.SNARE_BULB.get(),
                        ModBlocks.BUDDING_LAZULINA.get(), ModBlocks.MIRROR_BLOCK.get())
                .add(Blocks.SPAWNER, Blocks.TRIAL_SPAWNER, Blocks.VAULT, Blocks.BUDDING_AMETHYST, Blocks.NETHER_PORTAL, Blocks.MOVING_PISTON);
    }
}
