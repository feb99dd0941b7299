/*
 * Lays a 7 by 7 moss pad, five blocks deep over a stone floor, uses the root claw on its top and
 * ticks the world to time the burrow. It then checks what holds while burrowed and that moving out
 * ends it. The burrow is read three ways: RootClawItem.isBurrowed keyed by the player's UUID, the
 * BURROWED attachment, and hiddenUnderground with invisibility. The first and second are expected
 * to clear together.
 */
package com.dalletia.mycomancy.item;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.junit.jupiter.api.Test;

/** The root claw held on moss for a second digs the player in, invisible, unhurt by the moss and free to pass through it, until they stand in the open again. */
class RootClawTest {
    @Test
    void holdingTheClawOnMossBurrowsThePlayer() {
        try (TestWorld w = TestWorld.start()) {
            // y 58 gets stone and y 59 to 63 get moss, so the player's feet rest at 64. Flag 2
            // updates clients without notifying neighbours.
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int y = 58; y < 64; y++)
                w.level.setBlock(new BlockPos(x, y, z), (y == 58 ? Blocks.STONE : Blocks.MOSS_BLOCK).defaultBlockState(), 2);
            // Two ticks let the player settle so onGround holds before the claw is used.
            w.tick(2);
            assertTrue(w.player.onGround());
            ItemStack claw = new ItemStack(ModItems.ROOT_CLAW.get());
            // CONSUME means the use starts a hold rather than finishing at once.
            assertEquals(InteractionResult.CONSUME, w.useOn(claw, new BlockPos(0, 63, 0), Direction.UP));
            w.tick(10);
            assertFalse(RootClawItem.isBurrowed(w.player.getUUID()));
            w.tick(12);
            // After 10 ticks there is no burrow, after 22 there is, so the hold needed lies
            // between those counts.
            assertTrue(RootClawItem.isBurrowed(w.player.getUUID()));
            assertEquals(62.0, w.player.getY(), 0.1); // two blocks down
            assertTrue(w.player.getData(ModAttachments.BURROWED) && RootClawItem.hiddenUnderground(w.player) && w.player.isInvisible());
            BlockPos beside = w.player.blockPosition().east();
            // The moss block east of the burrowed player has an empty collision shape for that
            // player.
            assertTrue(w.level.getBlockState(beside).getCollisionShape(w.level, beside, CollisionContext.of(w.player)).isEmpty());
            // Letting go of the claw does not end the burrow: 40 ticks later the player is still
            // at 62.
            w.player.stopUsingItem();
            w.tick(40);
            assertEquals(62.0, w.player.getY(), 0.1);
            assertTrue(RootClawItem.isBurrowed(w.player.getUUID()));
            assertEquals(w.player.getMaxHealth(), w.player.getHealth()); // in the moss, but not suffocating
            // y 64 is on top of the moss, out in the open, and one tick there is enough to end the
            // burrow.
            w.player.teleportTo(0.5, 64, 0.5);
            w.tick(1);
            assertFalse(RootClawItem.isBurrowed(w.player.getUUID()) || w.player.getData(ModAttachments.BURROWED));
        }
    }
}
