package com.dalletia.mycomancy.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Whitelist of blocks that can be dug; everything else is immune. */
public final class DiggableBlocks {

    /** Diggable blocks not covered by the tags checked in {@link #isDiggable}. */
    private static final java.util.Set<Block> EXTRA = java.util.Set.of(
            Blocks.WATER, Blocks.LAVA, Blocks.KELP, Blocks.KELP_PLANT,
            Blocks.MUSHROOM_STEM, Blocks.BROWN_MUSHROOM_BLOCK, Blocks.RED_MUSHROOM_BLOCK,
            Blocks.SHROOMLIGHT, Blocks.ROOTED_DIRT,
            Blocks.DIRT_PATH,
            Blocks.HANGING_ROOTS, Blocks.GLOW_LICHEN, Blocks.POINTED_DRIPSTONE,
            Blocks.COBBLED_DEEPSLATE, Blocks.MOSSY_COBBLESTONE,
            Blocks.BROWN_MUSHROOM, Blocks.RED_MUSHROOM, Blocks.SHORT_GRASS,
            Blocks.NETHER_QUARTZ_ORE, Blocks.ANCIENT_DEBRIS,
            Blocks.MOSS_BLOCK, Blocks.MOSS_CARPET, Blocks.MANGROVE_ROOTS,
            Blocks.BROWN_CONCRETE_POWDER, Blocks.PACKED_MUD, Blocks.BONE_BLOCK, Blocks.SMOOTH_BASALT);

    /** The mod's own blocks that can be dug. */
    private static boolean isDiggableModBlock(BlockState bs) {
        // Matches exact blocks, not tags.
        return bs.is(ModBlocks.LUMINESCENT_ROOTED_DIRT.get()) || bs.is(ModBlocks.BUDDING_LAZULINA.get())
                || bs.is(ModBlocks.LAZULINA.get()) || bs.is(ModBlocks.ICHOR_GLASS.get())
                || bs.is(ModBlocks.SNARE_BULB.get()) || bs.is(ModBlocks.QUICKMUD.get())
                || bs.is(ModBlocks.BLOOM_NODE.get()) || bs.is(ModBlocks.BROWN_MOSS.get())
                || bs.is(ModBlocks.BROWN_MOSS_CARPET.get()) || bs.is(ModBlocks.BROWN_MOSS_SLAB.get())
                || bs.is(ModBlocks.ROOTED_DIRT_SLAB.get())
                || bs.is(ModBlocks.OYSTER_CLUSTER.get()) || bs.is(ModBlocks.OYSTERS.get())
                || bs.is(ModBlocks.WALL_OYSTERS.get())
                || bs.is(ModBlocks.MYCELIAL_TUNNEL.get()) || bs.is(ModBlocks.GILL_BLOCK.get())
                || bs.is(ModBlocks.DREAM_VOLVA.get()) || bs.is(ModBlocks.ICHOR_TANK.get());
    }

    /** Whether the block is in one of the diggable tags, in {@link #EXTRA} or a diggable mod block. */
    public static boolean isDiggable(BlockState bs) {
        // Tags are checked first, then EXTRA, then the mod's own blocks, and the first match wins.
        // Water and lava count as diggable through EXTRA.
        return bs.is(BlockTags.SCULK_REPLACEABLE) || bs.is(BlockTags.MOSS_REPLACEABLE)
                || bs.is(BlockTags.REPLACEABLE) || bs.is(BlockTags.FLOWERS)
                || bs.is(BlockTags.LEAVES)
                || bs.is(BlockTags.LOGS)
                || bs.is(BlockTags.COAL_ORES) || bs.is(BlockTags.IRON_ORES)
                || bs.is(BlockTags.GOLD_ORES) || bs.is(BlockTags.COPPER_ORES)
                || bs.is(BlockTags.LAPIS_ORES) || bs.is(BlockTags.REDSTONE_ORES)
                || bs.is(BlockTags.EMERALD_ORES) || bs.is(BlockTags.DIAMOND_ORES)
                || EXTRA.contains(bs.getBlock())
                || isDiggableModBlock(bs);
    }

    /** Diggable solid ground: narrower than {@link #isDiggable}, excluding replaceable blocks,
     *  fluids, leaves and logs. */
    public static boolean isSnareGround(BlockState bs) {
        // canBeReplaced removes blocks like short grass. An empty fluid state also excludes
        // waterlogged blocks and plants such as kelp, whose state holds water. So kelp is diggable
        // but not snare ground.
        return isDiggable(bs) && !bs.canBeReplaced() && bs.getFluidState().isEmpty()
                && !bs.is(BlockTags.LEAVES) && !bs.is(BlockTags.LOGS);
    }

    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private DiggableBlocks() {}
}
