package com.dalletia.mycomancy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomArmorEventsTest;
import com.dalletia.mycomancy.bloom.BloomNetworkData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A WHEN_PRESSED strand fires when its key is pressed, on what the player looks at. */
class BloomPressEventsTest {
    @Test
    void pressingTheBoundKeySensesTheCowInSight() {
        try (TestWorld world = TestWorld.start()) {
            Minecraft mc = world.client();
            BloomArmorEventsTest.wear(world, new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                    List.of(new BloomNetworkData.Placed("when_pressed", 86), new BloomNetworkData.Placed("sense", 0))))), 20);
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

            // A wall between them hides the cow: the press senses the wall and leaves the cow's glow to fade.
            world.level.setBlockAndUpdate(world.player.blockPosition().offset(0, 0, 2), Blocks.STONE.defaultBlockState());
            world.level.setBlockAndUpdate(world.player.blockPosition().offset(0, 1, 2), Blocks.STONE.defaultBlockState());
            world.tick(20);
            mc.releaseKey(86);
            mc.pressKey(86);
            assertTrue(world.player.getData(ModAttachments.ICHOR) < 12, "the press fired");
            assertEquals(180, cow.getEffect(net.minecraft.world.effect.MobEffects.GLOWING).getDuration());
        }
    }
}
