/*
 * Builds a wood substrate bed, seeds it and grows it into a chestplate, all in one world. Placing
 * the substrate item stacks layers on the bed, and the spore print's SPORE_SOURCE decides whether
 * seeding takes. An enoki source leaves the print in hand; a red mushroom source uses it up. While
 * no creature stands nearby, the block entity's status text mentions a host. With a cow beside the
 * bed and 12100 ticks, the cow dies, and an empty-hand use turns the bed to air and puts one
 * chestplate in the player's inventory.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A wood substrate bed built layer by layer, seeded with a red spore print, grows on its host into a mount. */
class SubstrateTest {
    @Test
    void bedStallsWithoutAHostThenGrowsTheChestplateAndKillsTheCow() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos floor = new BlockPos(0, 63, 0), bed = floor.above();
            w.level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
            w.level.setBlockAndUpdate(bed.above(3), Blocks.STONE.defaultBlockState());
            w.level.setBlockAndUpdate(floor.offset(3, 0, 0), Blocks.WATER.defaultBlockState());
            ItemStack layers = new ItemStack(ModItems.WOOD_SUBSTRATE.get(), 9);
            // Nine items build eight layers. The first use, on the floor's top face, places the
            // bed and leaves 8. The loop then adds a layer per use until one is left: 8 down to 1
            // is 7 uses, giving 1 + 7 = 8 layers.
            w.useOn(layers, floor, Direction.UP);
            while (layers.getCount() > 1) w.useOn(layers, bed, Direction.UP);
            assertEquals(8, w.level.getBlockState(bed).getValue(SubstrateBlock.LAYERS));
            ItemStack print = new ItemStack(ModItems.SPORE_PRINT.get());
            print.set(ModDataComponents.SPORE_SOURCE.get(), ModItems.ENOKI_MUSHROOM.get());
            w.useOn(print, bed, Direction.UP);
            assertEquals(1, print.getCount(), "no recipe pairs enoki with a wood bed: the print is kept");
            print.set(ModDataComponents.SPORE_SOURCE.get(), Items.RED_MUSHROOM);
            w.useOn(print, bed, Direction.UP);
            assertTrue(print.isEmpty());
            SubstrateBlockEntity be = (SubstrateBlockEntity) w.level.getBlockEntity(bed);
            // With no creature nearby the bed stalls. On failure the assert prints the whole
            // status text.
            w.tick(100);
            assertTrue(be.status().getString().contains("host"), be.status().getString());
            Cow cow = EntityType.COW.create(w.level);
            // Without AI the cow stays where it is put, one block east of the bed's centre.
            cow.setNoAi(true);
            cow.moveTo(bed.getX() + 1.5, bed.getY(), bed.getZ() + 0.5, 0, 0);
            w.level.addFreshEntity(cow);
            w.tick(12100);
            assertFalse(cow.isAlive());
            // An empty hand on the grown bed harvests it.
            w.useOn(ItemStack.EMPTY, bed, Direction.UP);
            assertTrue(w.level.getBlockState(bed).isAir());
            assertEquals(1, w.player.getInventory().countItem(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
        }
    }
}
