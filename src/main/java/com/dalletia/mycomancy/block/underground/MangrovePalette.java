/*
 * Chooses mangrove-swamp blocks from integer zones returned by Blobs.zone, using the same seeds
 * and second arguments as the lush palette for walls, floors and room ceilings. Each switch maps
 * the zone to mud, mangrove roots, terracotta, coarse dirt or packed mud, and a default branch
 * catches every unlisted value. Wall alone folds height in through wallLift. The decoration
 * methods read the already chosen block and roll the shared RandomSource for hanging propagules,
 * hanging roots, mushrooms or dead bushes.
 */
package com.dalletia.mycomancy.block.underground;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class MangrovePalette extends NetworkPalette {
    @Override
    public BlockState wall(BlockPos pos, float height, RandomSource rand) {
        int seed = 981277157;
        // Zones 12 to 15 give brown concrete powder, which appears nowhere else in this palette;
        // zones from 16 upward become mangrove roots.
        return switch (Blobs.zone(pos, 20, seed, wallLift(height), rand)) {
            case 0, 1, 2, 3 -> Blocks.MUD.defaultBlockState();
            case 4, 5, 6, 7 -> Blocks.MUDDY_MANGROVE_ROOTS.defaultBlockState();
            case 8, 9, 10, 11 -> Blocks.BROWN_TERRACOTTA.defaultBlockState();
            case 12, 13, 14, 15 -> Blocks.BROWN_CONCRETE_POWDER.defaultBlockState();
            default -> Blocks.MANGROVE_ROOTS.defaultBlockState();
        };
    }

    @Override
    public BlockState roomFloor(BlockPos pos, RandomSource rand) {
        // The lift is 0, so the floor does not vary with height; coarse dirt appears only here,
        // for zones 12 to 14.
        return switch (Blobs.zone(pos, 20, 981277157, 0, rand)) {
            case 0, 1, 2, 3 -> Blocks.MUD.defaultBlockState();
            case 4, 5, 6, 7 -> Blocks.MUDDY_MANGROVE_ROOTS.defaultBlockState();
            case 8, 9, 10, 11 -> Blocks.MANGROVE_ROOTS.defaultBlockState();
            case 12, 13, 14 -> Blocks.COARSE_DIRT.defaultBlockState();
            default -> Blocks.BROWN_TERRACOTTA.defaultBlockState();
        };
    }

    @Override
    public BlockState corridorFloor(BlockPos pos, RandomSource rand) {
        // Passes 10 where rooms pass 20 with the same seed; zones from 7 upward become brown
        // terracotta.
        return switch (Blobs.zone(pos, 10, 981277157, 0, rand)) {
            case 0, 1, 2 -> Blocks.MUD.defaultBlockState();
            case 3, 4 -> Blocks.MUDDY_MANGROVE_ROOTS.defaultBlockState();
            case 5, 6 -> Blocks.MANGROVE_ROOTS.defaultBlockState();
            default -> Blocks.BROWN_TERRACOTTA.defaultBlockState();
        };
    }

    @Override
    public BlockState roomCeiling(BlockPos pos, RandomSource rand) {
        // A non-null ceilingGlow result takes priority; the zone switch below runs only when it
        // returns null.
        var glow = ceilingGlow(pos, rand);
        if (glow != null) return glow;

        return switch (Blobs.zone(pos, 19, 1546355953, 0, rand)) {
            case 0, 1 -> Blocks.PACKED_MUD.defaultBlockState();
            case 2, 3, 4 -> Blocks.MANGROVE_ROOTS.defaultBlockState();
            default -> Blocks.ROOTED_DIRT.defaultBlockState();
        };
    }

    @Override
    public BlockState corridorCeiling(BlockPos pos, RandomSource rand) {
        // Passes 10 here where roomCeiling passes 19; zones from 4 upward become rooted dirt.
        return switch (Blobs.zone(pos, 10, 1546355953, 0, rand)) {
            case 0, 1 -> Blocks.MANGROVE_ROOTS.defaultBlockState();
            case 2, 3 -> Blocks.PACKED_MUD.defaultBlockState();
            default -> Blocks.ROOTED_DIRT.defaultBlockState();
        };
    }

    @Override
    public BlockState pillar(RandomSource rand) {
        // Ignores rand, so every pillar is the same stripped mangrove log.
        return Blocks.STRIPPED_MANGROVE_LOG.defaultBlockState();
    }

    @Override
    public BlockState hangingDecoration(BlockState ceiling, RandomSource rand) {
        // Propagules hang with the hanging property set, only under mangrove roots, at 15 percent.
        // Hanging roots form only under rooted dirt, at 35 percent. A roll is drawn only when its
        // block matches.
        if (ceiling.is(Blocks.MANGROVE_ROOTS) && rand.nextFloat() < 0.15f)
            return Blocks.MANGROVE_PROPAGULE.defaultBlockState().setValue(BlockStateProperties.HANGING, true);
        if (ceiling.is(Blocks.ROOTED_DIRT) && rand.nextFloat() < 0.35f)
            return Blocks.HANGING_ROOTS.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState floorDecoration(BlockState floor, BlockPos pos, float edge, RandomSource rand) {
        // The float is drawn before the plantable test, so rand advances on every call. A crowding
        // factor of 1 gives a 30 percent chance.
        if (rand.nextFloat() >= 0.3f * crowding(pos, edge) || !plantable(floor))
            return Blocks.AIR.defaultBlockState();
        // A second draw splits the result evenly between brown mushroom and dead bush.
        return rand.nextBoolean()
                ? Blocks.BROWN_MUSHROOM.defaultBlockState()
                : Blocks.DEAD_BUSH.defaultBlockState();
    }
}
