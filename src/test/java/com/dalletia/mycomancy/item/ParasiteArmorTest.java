/*
 * Tests the fungal armour set through vanilla menus, damage and death: the chestplate records
 * grown pieces in the GROWN_PIECES bit set (helmet 1, boots 4, chest 8), grows more pieces over
 * time, puts pieces taken off back on, keeps them through death and refuses each drop path tried.
 * Sockets feed effects and enchantments into the set and spill their contents when the piece is
 * destroyed. Three helpers build a fresh chestplate, list item entities within 8 blocks of the
 * player and look up vanilla enchantments by id.
 */
package com.dalletia.mycomancy.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** The parasite armour: growth, restore, kept over death, no drop, poison immunity, anvil lock, foxfire night vision, socket spill, borrowed enchantments. */
class ParasiteArmorTest {
    static ItemStack chest() { return new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get()); }

    static List<ItemEntity> items(TestWorld w) {
        return w.level.getEntitiesOfClass(ItemEntity.class, w.player.getBoundingBox().inflate(8), e -> true);
    }

    /**
     * Resolves a vanilla-namespace enchantment holder from the server registry, throwing if the id
     * is unknown.
     */
    static Holder<Enchantment> ench(TestWorld w, String id) {
        return w.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(id)));
    }

    @Test
    void theChestplateGrowsASetThatComesBackAndOutlivesDeath() {
        try (TestWorld world = TestWorld.start()) {
            ServerPlayer p = world.player;
            p.setItemInHand(InteractionHand.MAIN_HAND, chest());
            p.gameMode.useItem(p, world.level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
            world.tick(1);
            // Equipping by use sets only the chest bit, 8.
            assertEquals(8, p.getData(ModAttachments.GROWN_PIECES));
            // After 12001 more ticks a helmet has grown, adding bit 1 for 9.
            world.tick(12001);
            assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.WOOD_FUNGAL_HELMET.get()));
            assertEquals(9, p.getData(ModAttachments.GROWN_PIECES));

            // The grown helmet taken off onto the cursor and thrown away grows straight back, once.
            p.inventoryMenu.clicked(5, 0, ClickType.PICKUP, p);
            // The click above took inventory menu slot 5, the helmet slot (6 is the chestplate); a
            // click at -999 is outside the window and throws the carried stack.
            p.inventoryMenu.clicked(-999, 0, ClickType.PICKUP, p);
            world.tick(1);
            assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.WOOD_FUNGAL_HELMET.get()));
            assertTrue(items(world).isEmpty());

            // Float.MAX_VALUE with the kill source kills the player outright; the 21 ticks that
            // follow pass the 20-tick death timer.
            p.hurt(p.damageSources().genericKill(), Float.MAX_VALUE);
            world.tick(21);
            assertTrue(items(world).isEmpty(), "the grown set does not drop");
            // Respawn creates a new ServerPlayer, so the first listed player must differ from p
            // and still wear the grown chest and helmet.
            ServerPlayer reborn = world.server.getPlayerList().getPlayers().getFirst();
            assertTrue(reborn != p && reborn.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            assertTrue(reborn.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.WOOD_FUNGAL_HELMET.get()));
        }
    }

    @Test
    void aChestplateTakenOffBeforeAnythingGrewGoesBackOnAndGuardsItsWearer() {
        try (TestWorld world = TestWorld.start()) {
            ServerPlayer p = world.player;
            ItemStack plate = chest();
            // The socketed foxfire cap is what grants night vision later in this test.
            plate.set(ModDataComponents.SOCKETS.get(), ItemContainerContents.fromItems(List.of(new ItemStack(ModItems.FOXFIRE_CAP.get()))));
            p.setItemSlot(EquipmentSlot.CHEST, plate);
            world.tick(2);
            p.inventoryMenu.clicked(6, 0, ClickType.PICKUP, p); // onto the cursor
            world.tick(1);
            // One tick after the chestplate is lifted onto the cursor it is back in the chest slot
            // and the cursor is empty.
            assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            assertTrue(p.containerMenu.getCarried().isEmpty());
            p.inventoryMenu.clicked(6, 0, ClickType.PICKUP, p);
            p.inventoryMenu.clicked(-999, 0, ClickType.PICKUP, p); // thrown out
            assertTrue(items(world).isEmpty());
            assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WOOD_FUNGAL_BOOTS.get()));
            // drop(true) drops the whole held stack; false means the boots stayed in hand.
            assertFalse(p.drop(true), "the Q key cannot drop a piece either");
            // addEffect returns false when the effect is refused, so poison never applies.
            assertFalse(p.addEffect(new MobEffectInstance(MobEffects.POISON, 100)));
            world.tick(40);
            assertTrue(p.hasEffect(MobEffects.NIGHT_VISION), "a socketed foxfire cap lights the dark");
            p.hurt(p.damageSources().generic(), 4.0F);
            // Vanilla armour reduction with 6 armour and 4 damage: max(6/5, 6 - 4/2) = 4, so
            // damage is cut by 4/25 to 3.36 and health falls from 20 to 16.64.
            assertEquals(20 - 4.0F * (1 - 4 / 25F), p.getHealth(), 1e-4); // its 6 armour points take a share

            // The anvil takes no enchantments onto it, even from a creative player, but still repairs it.
            p.setGameMode(GameType.CREATIVE);
            BlockPos anvil = p.blockPosition().offset(2, 0, 0);
            world.useOn(new ItemStack(Items.ANVIL), anvil.below(), Direction.UP);
            world.useOn(ItemStack.EMPTY, anvil, Direction.UP);
            assertInstanceOf(AnvilMenu.class, p.containerMenu);
            ItemStack damaged = chest();
            damaged.setDamageValue(100);
            ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
            ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            stored.set(ench(world, "protection"), 1);
            book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
            for (ItemStack s : List.of(damaged, book)) {
                p.containerMenu.setCarried(s);
                // Anvil slot 0 takes the damaged chestplate and slot 1 the book; slot 2 is the
                // output.
                p.containerMenu.clicked(s == book ? 1 : 0, 0, ClickType.PICKUP, p);
            }
            // An empty output shows the enchanted book is refused even in creative.
            assertTrue(p.containerMenu.getSlot(2).getItem().isEmpty());
            // The book is picked back up and replaced on the cursor by an oak log, which then goes
            // into slot 1 as repair material.
            p.containerMenu.clicked(1, 0, ClickType.PICKUP, p);
            p.containerMenu.setCarried(new ItemStack(Items.OAK_LOG));
            p.containerMenu.clicked(1, 0, ClickType.PICKUP, p);
            // One log brings damage from 100 to 40, 60 points repaired.
            assertEquals(40, p.containerMenu.getSlot(2).getItem().getDamageValue());
            p.closeContainer();
            p.setGameMode(GameType.SURVIVAL);

            // Gone for good (as /clear does): the growth is reset and the socketed cap drops.
            p.getInventory().clearContent();
            world.tick(1);
            assertEquals(0, p.getData(ModAttachments.GROWN_PIECES));
            // The cap spills as an item entity near the player instead of vanishing with the
            // chestplate.
            assertTrue(items(world).stream().anyMatch(e -> e.getItem().is(ModItems.FOXFIRE_CAP.get())));
        }
    }

    @Test
    void socketsSpillWhenADroppedPieceIsBlownUpAndAScalycapLendsWhatEachPieceTakes() {
        try (TestWorld world = TestWorld.start()) {
            ServerPlayer p = world.player;
            ItemStack cap = new ItemStack(ModItems.SCALYCAP.get());
            cap.enchant(ench(world, "protection"), 4);
            cap.enchant(ench(world, "feather_falling"), 4);
            cap.enchant(ench(world, "binding_curse"), 1);
            ItemStack plate = chest();
            plate.set(ModDataComponents.SOCKETS.get(), ItemContainerContents.fromItems(List.of(cap)));

            ItemEntity dropped = new ItemEntity(world.level, p.getX() + 3, p.getY(), p.getZ(), plate.copy());
            world.level.addFreshEntity(dropped);
            // Explosion damage destroys the dropped chestplate entity, and its socketed scalycap
            // must then appear as its own item entity.
            dropped.hurt(p.damageSources().explosion(null, null), 10);
            assertTrue(items(world).stream().anyMatch(e -> e.getItem().is(ModItems.SCALYCAP.get())));

            p.setItemSlot(EquipmentSlot.CHEST, plate);
            world.tick(1);
            // After one tick of wearing the plate, bits 1 and 4 mark helmet and boots as grown
            // once, and the next tick restores both.
            p.setData(ModAttachments.GROWN_PIECES, 8 | 1 | 4); // helmet and boots grew once: they are restored
            world.tick(1);
            ItemStack helmet = p.getItemBySlot(EquipmentSlot.HEAD), boots = p.getItemBySlot(EquipmentSlot.FEET);
            // Each restored piece borrows only the cap's enchantments that suit it: protection on
            // the helmet, feather falling on the boots, and the binding curse is not lent to the
            // boots.
            assertEquals(4, helmet.getEnchantmentLevel(ench(world, "protection")));
            assertEquals(0, helmet.getEnchantmentLevel(ench(world, "feather_falling")));
            assertEquals(4, boots.getEnchantmentLevel(ench(world, "feather_falling")));
            assertEquals(0, boots.getEnchantmentLevel(ench(world, "binding_curse")));
        }
    }
}
