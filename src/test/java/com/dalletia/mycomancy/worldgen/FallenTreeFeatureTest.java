/*
 * Moves the player 80 blocks east four times, with one tick each, so fresh chunks generate. It
 * then scans every block state of the loaded chunks and sorts them into stumps, upright oak logs,
 * birch logs and spruce or jungle logs. Each upright oak log is a candidate fallen-tree stump. The
 * first horizontal direction with air beside it and an oak log beyond gives the direction of the
 * fall. From there the trunk is walked outward to check its length, its log axis and its
 * mushrooms.
 */
package com.dalletia.mycomancy.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.Test;

/** The oak stump and fallen trees, from the datagen's worldgen data and biome modifiers, appear in the new forest chunks a player walks into, with the attached-to-logs mushrooms. */
class FallenTreeFeatureTest {
    @Test
    void newForestChunksHoldStumpsAndFallenOaksAndBirchesButNoTaigaOrJungleTrees() {
        try (TestWorld world = TestWorld.start()) {
            for (int step = 1; step <= 4; step++) {
                // The stops are at x 80, 160, 240 and 320.
                world.player.teleportTo(step * 80 + 0.5, 64, 0.5);
                world.tick(1);
            }
            List<BlockPos> stumps = new ArrayList<>(), oaks = new ArrayList<>();
            int birches = 0, others = 0;
            for (LevelChunk c : world.level.loadedChunks())
                for (var e : c.getStates().long2ObjectEntrySet()) {
                    BlockState s = e.getValue();
                    BlockPos pos = BlockPos.of(e.getLongKey());
                    if (s.is(ModBlocks.OAK_STUMP.get())) stumps.add(pos);
                    // Only logs on the Y axis count here, the upright ones that can be stumps.
                    if (s.is(Blocks.OAK_LOG) && s.getValue(BlockStateProperties.AXIS) == Direction.Axis.Y) oaks.add(pos);
                    if (s.is(Blocks.BIRCH_LOG)) birches++;
                    if (s.is(Blocks.SPRUCE_LOG) || s.is(Blocks.JUNGLE_LOG)) others++;
                }
            // The oak stump stands on the grass, in about one chunk in 24.
            assertTrue(!stumps.isEmpty() && stumps.stream().allMatch(p -> p.getY() == 64 && world.level.getBlockState(p.below()).is(Blocks.GRASS_BLOCK)), stumps.toString());
            assertTrue(birches > 0);
            // Not one spruce or jungle log may appear in any loaded chunk.
            assertEquals(0, others);

            // A fallen oak: its stump, a gap, then its trunk of 4 to 7 logs lying along the fall, mushrooms on top.
            int fallen = 0;
            for (BlockPos stump : oaks) {
                // Direction.Plane.HORIZONTAL gives the order in which the four sides are tried,
                // and the first side that fits is used.
                Direction fall = Direction.Plane.HORIZONTAL.stream().filter(d -> world.level.getBlockState(stump.relative(d)).isAir()
                        && world.level.getBlockState(stump.relative(d, 2)).is(Blocks.OAK_LOG)).findFirst().orElse(null);
                // A standing oak log with no air gap and then a log beside it is no fallen tree
                // and is skipped.
                if (fall == null) continue;
                int length = 0, mushrooms = 0;
                while (world.level.getBlockState(stump.relative(fall, 2 + length)).is(Blocks.OAK_LOG)) {
                    // The position is taken before length grows, so the first log at distance 2
                    // leaves length at 1.
                    BlockPos log = stump.relative(fall, 2 + length++);
                    // Each trunk log must lie on the axis of the fall.
                    assertEquals(fall.getAxis(), world.level.getBlockState(log).getValue(BlockStateProperties.AXIS));
                    if (world.level.getBlockState(log.above()).is(Blocks.RED_MUSHROOM) || world.level.getBlockState(log.above()).is(Blocks.BROWN_MUSHROOM)) mushrooms++;
                }
                // Logs at distances 2 to 5 give a length of 4, the shortest allowed.
                assertTrue(length >= 4 && length <= 7, "length " + length);
                assertTrue(mushrooms >= 1);
                fallen++;
            }
            assertTrue(fallen > 0);
        }
    }
}
