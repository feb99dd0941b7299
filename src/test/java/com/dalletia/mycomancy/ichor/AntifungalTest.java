/*
 * Drives the antifungal potion through real game paths: a brewing stand menu is filled by cursor
 * clicks and ticked until the brew finishes, the result is drunk twice against grown fungal
 * armour, and a splash is thrown onto a mycelium floor near a thrall zombie. Each test opens its
 * own TestWorld in try-with-resources so the world is closed afterward. The GROWN_PIECES
 * attachment is read as a bit set, with 8 for the chest and 2 for the legs here.
 */
package com.dalletia.mycomancy.ichor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The antifungal potion: brewed from awkward + allium in a brewing stand, drunk it strips grown armour, splashed it clears mycelium and frees thralls. */
class AntifungalTest {
    @Test
    void aBrewedDoseStripsTheNextGrownPiece() {
        try (TestWorld world = TestWorld.start()) {
            ServerPlayer p = world.player;
            // A brewing stand set down and opened: an awkward potion, an allium and blaze powder put in; 400 ticks later, antifungal.
            BlockPos stand = p.blockPosition().offset(2, 0, 0);
            world.useOn(new ItemStack(Items.BREWING_STAND), stand.below(), Direction.UP);
            world.useOn(ItemStack.EMPTY, stand, Direction.UP);
            assertInstanceOf(BrewingStandMenu.class, p.containerMenu);
            // Vanilla brewing stand slots: 0 holds a bottle, 3 the ingredient and 4 the blaze
            // powder fuel; each stack is set on the cursor and clicked into place.
            int[] slots = {0, 3, 4};
            ItemStack[] put = {PotionContents.createItemStack(Items.POTION, Potions.AWKWARD), new ItemStack(Items.ALLIUM), new ItemStack(Items.BLAZE_POWDER)};
            for (int i = 0; i < 3; i++) {
                p.containerMenu.setCarried(put[i]);
                p.containerMenu.clicked(slots[i], 0, ClickType.PICKUP, p);
            }
            // Brewing takes 400 ticks; the extra tick lets the finished result land before slot 0
            // is picked up.
            world.tick(401);
            p.containerMenu.clicked(0, 0, ClickType.PICKUP, p);
            ItemStack brewed = p.containerMenu.getCarried();
            assertTrue(brewed.get(DataComponents.POTION_CONTENTS).is(ModPotions.ANTIFUNGAL));
            assertTrue(p.containerMenu.getSlot(3).getItem().isEmpty(), "the allium is used up");
            p.containerMenu.setCarried(ItemStack.EMPTY);
            p.closeContainer();

            p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            p.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.WOOD_FUNGAL_LEGGINGS.get()));
            // Marks both worn pieces as grown, chest 8 and legs 2; the doses are expected to strip
            // the legs first, then the chest.
            p.setData(ModAttachments.GROWN_PIECES, 8 | 2);
            for (int dose = 0; dose < 2; dose++) {
                p.setItemInHand(InteractionHand.MAIN_HAND, brewed.copy());
                p.gameMode.useItem(p, world.level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
                // Drinking lasts 32 ticks, after which the hand holds the empty glass bottle.
                world.tick(32);
                assertTrue(p.getMainHandItem().is(Items.GLASS_BOTTLE));
                if (dose == 0) {
                    assertEquals(8, p.getData(ModAttachments.GROWN_PIECES));
                    assertTrue(p.getItemBySlot(EquipmentSlot.LEGS).isEmpty());
                    // The first dose leaves the player at 14 health with weakness and nausea,
                    // which is MobEffects.CONFUSION.
                    assertEquals(14, p.getHealth(), 0.01);
                    assertTrue(p.hasEffect(MobEffects.WEAKNESS) && p.hasEffect(MobEffects.CONFUSION));
                    assertTrue(world.level.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(4), e -> true).isEmpty(), "legs are not dropped");
                }
            }
            // After the second dose the bit set is 0, and the chestplate, unlike the legs, drops
            // as an item.
            assertEquals(0, p.getData(ModAttachments.GROWN_PIECES));
            assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
            assertEquals(1, world.level.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(4),
                    e -> e.getItem().is(ModItems.WOOD_FUNGAL_CHESTPLATE.get())).size(), "only the chest piece drops");
        }
    }

    @Test
    void aSplashClearsMyceliumWithinThreeAndFreesAThrall() {
        try (TestWorld world = TestWorld.start()) {
            ServerPlayer p = world.player;
            BlockPos feet = p.blockPosition();
            // Lays an 11 by 11 mycelium square one block below the feet, reaching 5 out, so the
            // edge of the cleared area can be checked.
            for (BlockPos b : BlockPos.betweenClosed(feet.offset(-5, -1, -5), feet.offset(5, -1, 5)))
                world.level.setBlockAndUpdate(b, Blocks.MYCELIUM.defaultBlockState());
            Zombie zombie = EntityType.ZOMBIE.create(world.level);
            zombie.setPos(p.getX() + 2, p.getY(), p.getZ());
            world.level.addFreshEntity(zombie);
            world.command("/mycomancy thrall add");
            assertTrue(ModAttachments.isThrall(zombie));

            // Pitch 90 looks straight down, so the thrown splash potion breaks at the player's
            // feet within the 10 ticks that follow.
            p.setXRot(90);
            p.setItemInHand(InteractionHand.MAIN_HAND, PotionContents.createItemStack(Items.SPLASH_POTION, ModPotions.ANTIFUNGAL));
            p.gameMode.useItem(p, world.level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
            world.tick(10);
            // (3, -3) is 3 out on both axes, about 4.2 by straight-line distance, yet it turns to
            // dirt, so the reach is measured per axis; (4, 0) is 4 out and stays mycelium.
            assertTrue(world.level.getBlockState(feet.offset(3, -1, -3)).is(Blocks.DIRT));
            assertTrue(world.level.getBlockState(feet.offset(4, -1, 0)).is(Blocks.MYCELIUM));
            assertFalse(ModAttachments.isThrall(zombie));
        }
    }
}
