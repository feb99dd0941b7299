/*
 * Casts a vesper cap whose bloom network links an on_cast trigger to extend_mycelium at a cow that
 * cannot move, then follows the cage the spell grows. After a few ticks the wall and roof must
 * exist while the stone floor stays. Breaking a tracked cage block drops nothing, while a
 * hand-placed block of the same kind still drops. The cage then decays at the cast's game time
 * plus 400 ticks. Every later timing counts from the game time recorded right after the use is
 * released.
 */
package com.dalletia.mycomancy.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A cast mycelium cage grows a course a tick, drops nothing when broken, and decays course by course at its time. */
class SporeBuildSavedDataTest {
    @Test
    void aCastCageGrowsDropsNothingAndDecays() {
        try (TestWorld world = TestWorld.start()) {
            ServerPlayer p = world.player;
            BlockPos feet = p.blockPosition();
            // A stone floor under the player and out past the cow, so the test can check that
            // solid ground is left as it is.
            for (BlockPos b : BlockPos.betweenClosed(feet.offset(-4, -1, -2), feet.offset(4, -1, 8)))
                world.level.setBlockAndUpdate(b, Blocks.STONE.defaultBlockState());
            Cow cow = EntityType.COW.create(world.level);
            cow.setPos(p.getX(), p.getY(), p.getZ() + 4);
            // Without AI the cow stays put, and the cage forms around its block.
            cow.setNoAi(true);
            world.level.addFreshEntity(cow);
            p.setXRot(10);
            ItemStack cap = new ItemStack(ModItems.VESPER_CAP.get());
            cap.set(ModDataComponents.BLOOM_NETWORK.get(), new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                    List.of(new BloomNetworkData.Placed("on_cast", 0), new BloomNetworkData.Placed("extend_mycelium", 0))))));
            p.setItemInHand(InteractionHand.MAIN_HAND, cap);
            p.gameMode.useItem(p, world.level, cap, InteractionHand.MAIN_HAND);
            // Releasing the use finishes it and casts the network.
            p.releaseUsingItem();
            // Decay timing below counts from this tick.
            long cast = world.level.getGameTime();

            // The wall cell is two east of and one above the cow's block; the roof is three above
            // it.
            BlockPos centre = cow.blockPosition(), wall = centre.offset(2, 1, 0), roof = centre.above(3);
            world.tick(5);
            assertTrue(world.level.getBlockState(wall).is(Blocks.RED_MUSHROOM_BLOCK));
            assertTrue(world.level.getBlockState(roof).is(Blocks.RED_MUSHROOM_BLOCK));
            assertTrue(world.level.getBlockState(centre.below()).is(Blocks.STONE), "solid ground is not replaced");

            p.gameMode.destroyBlock(wall);
            world.tick(2);
            // After a tracked cage block is broken, no item entity lies near the cow.
            assertTrue(world.level.getEntitiesOfClass(ItemEntity.class, cow.getBoundingBox().inflate(5), e -> true).isEmpty());
            // Eight blocks above the wall, outside the cage; the block is set by hand, so the cage
            // does not track it.
            world.level.setBlockAndUpdate(wall.above(8), Blocks.RED_MUSHROOM_BLOCK.defaultBlockState());
            p.gameMode.destroyBlock(wall.above(8));
            assertEquals(1, world.level.getEntitiesOfClass(ItemEntity.class, cow.getBoundingBox().inflate(12), e -> true).size(),
                    "an untracked block still drops");

            // Ticks up to exactly 400 after the cast; the roof must still stand at that moment.
            world.tick((int) (cast + 400 - world.level.getGameTime()));
            assertTrue(world.level.getBlockState(roof).is(Blocks.RED_MUSHROOM_BLOCK));
            // Six more ticks take the decay down through the courses, so by then the roof and the
            // wall cell beside the broken one are both air.
            world.tick(6);
            assertTrue(world.level.getBlockState(roof).isAir());
            assertTrue(world.level.getBlockState(wall.offset(0, 0, 1)).isAir());
        }
    }
}
