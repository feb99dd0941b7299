package com.dalletia.mycomancy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** D4: a WHEN_PRESSED strand fires when its key is pressed, on what the player looks at. */
class BloomPressEventsTest {
    @Test
    void pressingTheBoundKeySensesTheCowInSight() {
        try (TestWorld world = TestWorld.start()) {
            Minecraft mc = world.client();
            ItemStack chest = new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get());
            chest.set(ModDataComponents.BLOOM_NETWORK.get(), new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                    List.of(new BloomNetworkData.Placed("when_pressed", 86), new BloomNetworkData.Placed("sense", 0))))));
            world.player.setItemSlot(EquipmentSlot.CHEST, chest);
            world.player.addEffect(new MobEffectInstance(ModEffects.ICHOR_SURGE, 100000, 0));
            world.player.setData(ModAttachments.ICHOR, 20);
            Cow cow = EntityType.COW.create(world.level);
            cow.setPos(world.player.getX(), world.player.getY(), world.player.getZ() + 4);
            world.level.addFreshEntity(cow);
            world.player.setXRot(10); // eyes a little down, on the cow's back

            mc.setScreen(new InventoryScreen(mc.player)); // keys typed into a screen belong to it
            mc.pressKey(86);
            mc.releaseKey(86);
            assertEquals(20, (int) world.player.getData(ModAttachments.ICHOR));
            mc.setScreen(null);
            mc.pressKey(86);
            assertEquals(12, (int) world.player.getData(ModAttachments.ICHOR));
            assertEquals(200, cow.getEffect(net.minecraft.world.effect.MobEffects.GLOWING).getDuration());
            assertTrue(world.said().endsWith("cow · 100% · not colonised"), world.said());
        }
    }
}
