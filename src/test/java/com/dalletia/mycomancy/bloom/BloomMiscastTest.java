/*
 * Presses the bound key on a when_pressed spore_cloud strand in two failing setups. Each must
 * leave a message whose translation key starts with "message.mycomancy.miscast.". The first press
 * has only 5 ichor, and the rest flag stays false for 39 ticks and turns true at the 40th. The
 * second press has 50 ichor but runs under Antifungal, and it miscasts as well.
 */
package com.dalletia.mycomancy.bloom;

import static com.dalletia.mycomancy.bloom.BloomArmorEventsTest.wear;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.ichor.ModEffects;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.Test;

/** A deliberate cast the player cannot pay for, or cast under Antifungal, backfires on the caster and rests them 40 ticks. */
class BloomMiscastTest {
    /**
     * Looks at the player's latest message and returns the translation key of its first sibling.
     * Returns an empty string when there are no messages or when that sibling is not translatable.
     */
    static String lastKey(TestWorld world) {
        return world.player.messages.isEmpty() ? "" : world.player.messages.getLast().getSiblings().get(0).getContents() instanceof TranslatableContents t ? t.getKey() : "";
    }

    @Test
    void aShortfallOrAntifungalBackfires() {
        try (TestWorld world = TestWorld.start()) {
            Minecraft mc = world.client();
            // The strand binds key 86 to spore_cloud. The 5 ichor given here is below the 16 that
            // spore cloud costs in the other bloom tests.
            wear(world, new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0, List.of(
                    new BloomNetworkData.Placed("when_pressed", 86), new BloomNetworkData.Placed("spore_cloud", 0))))), 5);
            mc.pressKey(86);
            assertTrue(lastKey(world).startsWith("message.mycomancy.miscast."), world.said());
            assertFalse(BloomNetworkRuntime.rested(world.player));
            // Rested stays false for 39 ticks after the miscast and turns true on the 40th.
            world.tick(39);
            assertFalse(BloomNetworkRuntime.rested(world.player));
            world.tick(1);
            assertTrue(BloomNetworkRuntime.rested(world.player));

            world.player.messages.clear();
            world.player.setData(ModAttachments.ICHOR, 50);
            world.player.addEffect(new MobEffectInstance(ModEffects.ANTIFUNGAL, 200, 0));
            // The key is released first so that the next press counts as a fresh press.
            mc.releaseKey(86);
            mc.pressKey(86);
            assertTrue(lastKey(world).startsWith("message.mycomancy.miscast."), world.said());
            // With 50 ichor the cast fails only because of Antifungal. It is still a miscast: the
            // rest flag is off again.
            assertFalse(BloomNetworkRuntime.rested(world.player));
        }
    }
}
