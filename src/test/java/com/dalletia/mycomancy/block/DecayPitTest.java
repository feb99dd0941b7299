/*
 * Lays a stone floor, lets the player place a decay pit and a geastrum three blocks east of it,
 * and drops a chicken into the pit. The chicken is still alive after 150 ticks and gone after 450.
 * No experience orbs lie within five blocks, and shift-clicking all 27 geastrum slots puts exactly
 * one raw chicken into the player's inventory.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.menu.GeastrumMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * A chicken dissolving in a player's decay pit drops no experience, and its loot lands in the
 * geastrum, taken out through the geastrum's menu. (The pit's digest itself: DecayPitGameTest.)
 */
class DecayPitTest {
    @Test
    void dissolvedChickenGivesNoXpAndItsLootIsTakenFromTheGeastrum() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos pit = new BlockPos(80, 64, 0), geastrum = pit.offset(3, 0, 0);
            // The stone runs from x-2 to x+4 around the pit, so it also lies under the geastrum at
            // x+3.
            BlockPos.betweenClosed(pit.offset(-2, -1, -2), pit.offset(4, -1, 2)).forEach(p -> w.level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState()));
            // Both blocks are placed by the player, which makes the pit a player's pit.
            w.useOn(new ItemStack(ModItems.DECAY_PIT.get()), pit.below(), Direction.UP);
            w.useOn(new ItemStack(ModItems.GEASTRUM.get()), geastrum.below(), Direction.UP);
            Chicken chicken = EntityType.CHICKEN.create(w.level);
            chicken.moveTo(pit.getX() + 0.5, pit.getY() + 1, pit.getZ() + 0.5, 0, 0);
            w.level.addFreshEntity(chicken);
            // At 150 ticks the chicken is still alive, and by 450 it has dissolved, so the digest
            // finishes somewhere in between.
            w.tick(150);
            assertTrue(chicken.isAlive());
            w.tick(300);
            assertFalse(chicken.isAlive());
            assertTrue(w.level.getEntitiesOfClass(ExperienceOrb.class, new AABB(pit).inflate(5)).isEmpty());
            w.useOn(ItemStack.EMPTY, geastrum, Direction.UP);
            GeastrumMenu menu = (GeastrumMenu) w.player.containerMenu;
            // Shift-clicking each of the 27 container slots moves anything in them into the
            // player's inventory.
            for (int i = 0; i < 27; i++) menu.clicked(i, 0, ClickType.QUICK_MOVE, w.player);
            assertEquals(1, w.player.getInventory().countItem(Items.CHICKEN));
        }
    }
}
