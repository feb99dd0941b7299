/*
 * Checks the ichor attachment over time: with no socketed reservoir it stays at 0, a chestplate
 * socketed with a Reservoir II weave lets it rise one per 10 ticks to 50, Ichor Surge raises that
 * bound, and Ichor Lock sets a floor that setIchor cannot go under.
 */
package com.dalletia.mycomancy.ichor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModEnchantments;
import com.dalletia.mycomancy.item.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import org.junit.jupiter.api.Test;

/** Ichor climbs by one every 10 ticks up to the bound its sockets and effects give, and never below the lock's floor. */
class IchorRegenTest {
    @Test
    void ichorFillsToTheSocketedReservoirAndEffectsMoveTheBounds() {
        try (TestWorld world = TestWorld.start()) {
            ServerPlayer p = world.player;
            world.tick(100);
            assertEquals(0, (int) p.getData(ModAttachments.ICHOR), "nothing worn: no room for ichor");

            ItemStack weave = new ItemStack(ModItems.WEAVE.get());
            weave.enchant(ModEnchantments.reservoir(p.registryAccess()), 2);
            ItemStack chest = new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get());
            chest.set(ModDataComponents.SOCKETS.get(), ItemContainerContents.fromItems(List.of(weave)));
            p.setItemSlot(EquipmentSlot.CHEST, chest);
            world.tick(100);
            // 100 ticks at one per 10 ticks gives 10.
            assertEquals(10, (int) p.getData(ModAttachments.ICHOR));
            world.tick(500);
            // 500 more ticks could add 50, reaching 60, but the bound caps it at 50.
            assertEquals(50, (int) p.getData(ModAttachments.ICHOR), "Reservoir II holds 50");

            p.addEffect(new MobEffectInstance(ModEffects.ICHOR_SURGE, 2000, 0));
            world.tick(400);
            // 400 ticks could add 40 more; the raised cap stops it at 50 + 25 = 75.
            assertEquals(75, (int) p.getData(ModAttachments.ICHOR), "surge I adds 25");
            // Amplifier 1 is level II; setting ichor to 0 afterward is raised back to the lock's
            // floor of 20.
            p.addEffect(new MobEffectInstance(ModEffects.ICHOR_LOCK, 2000, 1));
            IchorHelper.setIchor(p, 0);
            assertEquals(20, IchorHelper.getIchor(p), "lock II keeps 20");
        }
    }
}
