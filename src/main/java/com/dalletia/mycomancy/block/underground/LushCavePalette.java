/*
 * Chooses lush-cave blocks from integer zones returned by Blobs.zone. Each surface method maps the
 * zone through a switch to clay, mud, moss, dirt or rooted dirt, and a default branch catches
 * every value not listed. Walls, room floors and corridor floors pass one seed; both ceilings pass
 * another. Only wall adds a lift derived from height. The decoration methods then take an already
 * chosen floor or ceiling block and roll the shared RandomSource to decide whether a plant grows
 * on it.
 */
package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class LushCavePalette extends NetworkPalette {
    @Override
    public BlockState wall(BlockPos pos, float height, RandomSource rand) {
        int seed = 981277157;
        // Callers such as IchorDripRoomPiece pass a height of (dy + RADIUS + 1) / 12, which runs
        // from 0 at the bottom of its box to 1 at the top; wallLift turns that into the lift.
        // Zones past 17 become rooted dirt.
        return switch (Blobs.zone(pos, 20, seed, wallLift(height), rand)) {
            case 0, 1, 2, 3 -> Blocks.CLAY.defaultBlockState();
            case 4, 5, 6 -> Blocks.MUD.defaultBlockState();
            case 7, 8, 9, 10, 11, 12, 13, 14 -> Blocks.MOSS_BLOCK.defaultBlockState();
            case 15, 16, 17 -> Blocks.DIRT.defaultBlockState();
            default -> Blocks.ROOTED_DIRT.defaultBlockState();
        };
    }

    @Override
    public BlockState roomFloor(BlockPos pos, RandomSource rand) {
        // The lift is 0, so unlike wall this choice does not change with height; mycelium appears
        // only on room floors in this palette.
        return switch (Blobs.zone(pos, 20, 981277157, 0, rand)) {
            case 0, 1, 2, 3, 4, 5, 6 -> Blocks.CLAY.defaultBlockState();
            case 7, 8, 9, 10 -> Blocks.MUD.defaultBlockState();
            case 11, 12, 13, 14, 15 -> Blocks.MOSS_BLOCK.defaultBlockState();
            case 16, 17 -> Blocks.MYCELIUM.defaultBlockState();
            default -> Blocks.ROOTED_DIRT.defaultBlockState();
        };
    }

    @Override
    public BlockState corridorFloor(BlockPos pos, RandomSource rand) {
        // Passes 10 where room floors pass 20 with the same seed; zones from 9 upward become dirt.
        return switch (Blobs.zone(pos, 10, 981277157, 0, rand)) {
            case 0, 1, 2, 3 -> Blocks.CLAY.defaultBlockState();
            case 4, 5 -> Blocks.MUD.defaultBlockState();
            case 6, 7, 8 -> Blocks.MOSS_BLOCK.defaultBlockState();
            default -> Blocks.DIRT.defaultBlockState();
        };
    }

    @Override
    public BlockState roomCeiling(BlockPos pos, RandomSource rand) {
        // A non-null ceilingGlow result takes priority; the zone switch below runs only when it
        // returns null.
        var glow = ceilingGlow(pos, rand);
        if (glow != null) return glow;

        return switch (Blobs.zone(pos, 19, 1546355953, 0, rand)) {
            case 0, 1, 2 -> Blocks.MOSS_BLOCK.defaultBlockState();
            case 3, 4, 5 -> Blocks.DIRT.defaultBlockState();
            default -> Blocks.ROOTED_DIRT.defaultBlockState();
        };
    }

    @Override
    public BlockState corridorCeiling(BlockPos pos, RandomSource rand) {
        // Passes 4 where roomCeiling passes 19 with the same seed; zones from 2 upward become
        // rooted dirt.
        return switch (Blobs.zone(pos, 4, 1546355953, 0, rand)) {
            case 0 -> Blocks.MOSS_BLOCK.defaultBlockState();
            case 1 -> Blocks.DIRT.defaultBlockState();
            default -> Blocks.ROOTED_DIRT.defaultBlockState();
        };
    }

    @Override
    public BlockState pillar(RandomSource rand) {
        return Blocks.PACKED_MUD.defaultBlockState();
    }

    @Override
    public BlockState glow(RandomSource rand) {
        return ModBlocks.LUMINESCENT_ROOTED_DIRT.get().defaultBlockState();
    }

    @Override
    public BlockState hangingDecoration(BlockState ceiling, RandomSource rand) {
        // Each roll is drawn only when the ceiling matches that branch's block, so a ceiling that
        // is neither rooted dirt nor moss uses no randomness and always gets air.
        if (ceiling.is(Blocks.ROOTED_DIRT) && rand.nextFloat() < 0.2f)
            return Blocks.CAVE_VINES_PLANT.defaultBlockState().setValue(BlockStateProperties.BERRIES, true);
        if (ceiling.is(Blocks.MOSS_BLOCK) && rand.nextFloat() < 0.08f)
            return Blocks.SPORE_BLOSSOM.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState floorDecoration(BlockState floor, BlockPos pos, float edge, RandomSource rand) {
        // The float is drawn before the plantable test, so every call advances rand once even on
        // an unplantable floor. A crowding factor of 1 gives a 35 percent chance; 0 gives none.
        if (rand.nextFloat() >= 0.35f * crowding(pos, edge) || !plantable(floor))
            return Blocks.AIR.defaultBlockState();
        // Once the roll passes, each of the four plants has equal odds.
        return switch (rand.nextInt(4)) {
            case 0 -> Blocks.MOSS_CARPET.defaultBlockState();
            case 1 -> Blocks.SHORT_GRASS.defaultBlockState();
            case 2 -> Blocks.FERN.defaultBlockState();
            default -> Blocks.BROWN_MUSHROOM.defaultBlockState();
        };
    }
}
