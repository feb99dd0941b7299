/*
 * Presses key 86 and runs one client tick. The server then fires the chest's on_cast strand at the
 * cow four blocks ahead, which the pitch of 10 puts in sight. Sense costs 8 ichor, leaves the cow
 * glowing for 200 ticks, and ends the chat report with the cow's summary.
 */
package com.dalletia.mycomancy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomArmorEventsTest;
import com.dalletia.mycomancy.bloom.BloomNetworkData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;

import org.junit.jupiter.api.Test;

/** The cast key (V) sends the cast gesture; the server fires the chest's ON_CAST strand at the gaze. */
class BloomGestureEventsTest {
    @Test
    void theCastKeyCastsOnTheCowInSight() {
        try (TestWorld world = TestWorld.start()) {
            Minecraft mc = world.client();
            BloomArmorEventsTest.wear(world, new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                    List.of(new BloomNetworkData.Placed("on_cast", 0), new BloomNetworkData.Placed("sense", 0))))), 20);
            Cow cow = EntityType.COW.create(world.level);
            cow.setPos(world.player.getX(), world.player.getY(), world.player.getZ() + 4);
            world.level.addFreshEntity(cow);
            world.player.setXRot(10); // eyes a little down, on the cow's back

            mc.pressKey(86);
            // The client tick after the press lets the gesture go out before the server-side
            // asserts.
            mc.tick();
            // 20 − 8 = 12: sense's cost is charged once.
            assertEquals(12, (int) world.player.getData(ModAttachments.ICHOR));
            assertEquals(200, cow.getEffect(net.minecraft.world.effect.MobEffects.GLOWING).getDuration());
            assertTrue(world.said().endsWith("cow · 100% · not colonised"), world.said());
        }
    }
}
