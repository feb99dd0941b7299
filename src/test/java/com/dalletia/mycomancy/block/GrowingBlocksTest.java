/*
 * Drives random ticks by hand on a freshly placed block, then reads the neighbouring positions to
 * see what grew. Each test first walls off some horizontal sides with stone, so the checks cover
 * both a blocked side (left unchanged) and the open sides, each holding a grown block whose facing
 * is checked against the direction from the source.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

/** An inoculated log buds on its open sides and grows the buds into mushrooms; budding lazulina grows lazulina on its one open face. */
class GrowingBlocksTest {
    /**
     * The state is read once before the loop, so all n ticks run on that state even if a tick
     * changes the block at pos. The assertion stops the test early if the block is not marked as
     * randomly ticking.
     */
    static void randomTicks(TestWorld w, BlockPos pos, int n) {
        BlockState state = w.level.getBlockState(pos);
        assertTrue(state.isRandomlyTicking());
        for (int i = 0; i < n; i++) state.randomTick(w.level, pos, w.level.random);
    }

    @Test
    void logBudsOnItsOpenSidesThenMatures() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos log = new BlockPos(60, 64, 0);
            w.level.setBlockAndUpdate(log, ModBlocks.INOCULATED_LOG.get().defaultBlockState());
            w.level.setBlockAndUpdate(log.relative(Direction.NORTH), Blocks.STONE.defaultBlockState());
            // The assertions below expect 400 ticks to be enough for every open side to bud and
            // then mature; fewer ticks could leave a side empty or only budded.
            randomTicks(w, log, 400);
            assertTrue(w.level.getBlockState(log.relative(Direction.NORTH)).is(Blocks.STONE));
            // Up and down are not checked, and either mushroom variety is accepted on each of the
            // three open sides.
            for (Direction d : new Direction[] {Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                BlockState grown = w.level.getBlockState(log.relative(d));
                assertTrue(grown.is(ModBlocks.PORTOBELLO_MUSHROOM.get()) || grown.is(ModBlocks.ENOKI_MUSHROOM.get()), d + ": " + grown);
                // The mushroom faces away from the log, along the direction from the log to the
                // mushroom.
                assertEquals(d, grown.getValue(BlockStateProperties.HORIZONTAL_FACING));
            }
        }
    }

    @Test
    void buddingLazulinaGrowsOnItsOpenFacingIt() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos bud = new BlockPos(70, 64, 0);
            w.level.setBlockAndUpdate(bud, ModBlocks.BUDDING_LAZULINA.get().defaultBlockState());
            // Walling north, south and west leaves east as the only open horizontal side.
            for (Direction d : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST})
                w.level.setBlockAndUpdate(bud.relative(d), Blocks.STONE.defaultBlockState());
            randomTicks(w, bud, 100);
            BlockState grown = w.level.getBlockState(bud.relative(Direction.EAST));
            assertTrue(grown.is(ModBlocks.LAZULINA.get()));
            // The grown lazulina faces WEST, back toward the budding block on its west side.
            assertEquals(Direction.WEST, grown.getValue(MycenaLazulinaBlock.FACING));
        }
    }
}
