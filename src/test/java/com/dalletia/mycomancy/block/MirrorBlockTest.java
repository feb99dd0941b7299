/*
 * Places an imitation of oak planks by using it on the top face of a stone floor. Game time is
 * then advanced to check the placed block against the expiry time built into the item.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ImitationItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A forged block set down by the player becomes a mirror block wearing the planks (picked as planks), and rots away on time. */
class MirrorBlockTest {
    @Test
    void forgedPlanksMimicThenDecay() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos floor = new BlockPos(100, 63, 0), pos = floor.above();
            w.level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
            // The item expires 200 ticks after the current game time, and using it on the floor's
            // top face puts the block at pos, one above.
            w.useOn(ImitationItem.of(new ItemStack(Items.OAK_PLANKS, 2), w.level.getGameTime() + 200), floor, Direction.UP);
            assertTrue(w.level.getBlockState(pos).is(ModBlocks.MIRROR_BLOCK.get()));
            // Pick-block on the mirror returns the imitated planks rather than the mirror block
            // itself.
            assertTrue(w.level.getBlockState(pos).getBlock().getCloneItemStack(w.level, pos, w.level.getBlockState(pos)).is(Items.OAK_PLANKS));
            // After 150 of the 200 ticks the block must still stand; after 100 more (250 in total)
            // it is past expiry and must be air.
            w.tick(150);
            assertTrue(w.level.getBlockState(pos).is(ModBlocks.MIRROR_BLOCK.get()));
            w.tick(100);
            assertTrue(w.level.getBlockState(pos).isAir());
        }
    }
}
