/*
 * Runs the mycelial tunnel and two passable walls in test worlds. A four-block tunnel column at y
 * 60 to 63 stands over air, with stone at y 57. A sneaking player at the mouth (y 64) rides down
 * to stand on that stone at y 58. Using the bottom block from below rides the player back up to
 * 64. A zombie possessed on the mouth rides down the same way, and the player's own ride reads
 * NONE afterwards. The second test shows dense hyphae losing their collision once a fungal
 * chestplate is worn, and a 3×3 ichor glass pane turning powered and passable from one redstone
 * block.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomActionsTest;
import com.dalletia.mycomancy.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.junit.jupiter.api.Test;

/** The mycelial tunnel rides a sneaking player down, a player using it from below up and a possessed mob on its mouth down; passable walls open for whom they should. */
class TunnelTest {
    @Test
    void sneakingRidesDownUseFromBelowRidesUpAndAPossessedMobRidesDown() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos bottom = new BlockPos(20, 60, 0);
            w.level.setBlockAndUpdate(bottom.below(3), Blocks.STONE.defaultBlockState());
            for (int y = 0; y < 4; y++) w.level.setBlockAndUpdate(bottom.above(y), ModBlocks.MYCELIAL_TUNNEL.get().defaultBlockState());
            w.player.teleportTo(20.5, 64, 0.5);
            w.tick(2);
            w.player.setShiftKeyDown(true);
            w.tick(40);
            // The stone at y 57 ends the ride at y 58, two blocks below the tunnel's bottom at y
            // 60.
            assertEquals(58.0, w.player.getY(), 1e-3);
            w.player.setShiftKeyDown(false);
            w.tick(5);
            // Clicking the bottom tunnel block on its underside, with an empty hand, starts the
            // ride up.
            w.useOn(ItemStack.EMPTY, bottom, Direction.DOWN);
            w.tick(40);
            assertEquals(64.0, w.player.getY(), 1e-3);
            // Once the ride up ends, the player's persistent data no longer holds the
            // "mycomancy:tunnel_up" key.
            assertFalse(w.player.getPersistentData().contains("mycomancy:tunnel_up"));
            Zombie zombie = BloomActionsTest.spawn(w, EntityType.ZOMBIE, 20.5, 0.5); // on the mouth
            BloomActionsTest.possess(w, zombie);
            w.tick(40);
            // The possessed zombie stops on the same stone at y 58 as the player did.
            assertEquals(58.0, zombie.getY(), 1e-3);
            assertEquals(TunnelRide.NONE, TunnelRide.way(w.player));
        }
    }

    @Test
    void hyphaeOpenOnlyForFungalArmourAndIchorGlassOpensWholeWhenPowered() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos wall = new BlockPos(30, 64, 0);
            w.level.setBlockAndUpdate(wall, ModBlocks.DENSE_HYPHAE.get().defaultBlockState());
            CollisionContext ctx = CollisionContext.of(w.player);
            // Without fungal armour the hyphae are solid to this player.
            assertFalse(w.level.getBlockState(wall).getCollisionShape(w.level, wall, ctx).isEmpty());
            w.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            assertTrue(w.level.getBlockState(wall).getCollisionShape(w.level, wall, ctx).isEmpty());
            BlockPos glass = new BlockPos(40, 64, 0);
            for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++)
                w.level.setBlockAndUpdate(glass.offset(x, y, 0), ModBlocks.ICHOR_GLASS.get().defaultBlockState());
            // The redstone block touches only the pane's bottom-left glass. Two ticks later all
            // nine report POWERED, so the power spreads across the whole connected pane.
            w.level.setBlockAndUpdate(glass.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
            w.tick(2);
            for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++)
                assertTrue(w.level.getBlockState(glass.offset(x, y, 0)).getValue(IchorGlassBlock.POWERED), x + "," + y);
            // The corner farthest from the power source has an empty collision shape too.
            assertTrue(w.level.getBlockState(glass.offset(2, 2, 0)).getCollisionShape(w.level, glass, ctx).isEmpty());
        }
    }
}
