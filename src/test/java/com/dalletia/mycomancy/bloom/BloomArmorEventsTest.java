package com.dalletia.mycomancy.bloom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The chest's strands fire on the player's stimuli (striking with the attack button, the sneaking poll). */
public class BloomArmorEventsTest {
    static BloomNetworkData net(String... ids) {
        return new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                java.util.Arrays.stream(ids).map(id -> new BloomNetworkData.Placed(id, 0)).toList())));
    }

    /** Wears a chest carrying the network and gives the player {@code ichor} (max raised by Ichor Surge). */
    public static void wear(TestWorld world, BloomNetworkData network, int ichor) {
        ItemStack chest = new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get());
        chest.set(ModDataComponents.BLOOM_NETWORK.get(), network);
        world.player.setItemSlot(EquipmentSlot.CHEST, chest);
        world.player.addEffect(new MobEffectInstance(ModEffects.ICHOR_SURGE, 100000, 3));
        world.player.setData(ModAttachments.ICHOR, ichor);
    }

    /** The player clicks the attack button at what the crosshair rests on. */
    static void strike(Minecraft mc) {
        mc.clickMouse(0, 0, 0);
        mc.releaseMouse(0, 0, 0);
        mc.tick();
    }

    @Test
    void strikingPoisonsTheCowsNeighboursAndSneakingIsPolled() {
        try (TestWorld world = TestWorld.start()) {
            wear(world, net("when_striking", "spore_cloud"), 50);
            Cow struck = EntityType.COW.create(world.level), near = EntityType.COW.create(world.level), far = EntityType.COW.create(world.level);
            struck.setPos(3, 64, 0);
            near.setPos(6, 64, 2);
            far.setPos(9, 64, 0);
            List.of(struck, near, far).forEach(world.level::addFreshEntity);
            Minecraft mc = world.client();
            world.lookAt(struck.getBoundingBox().getCenter());
            strike(mc);
            assertEquals(34, (int) world.player.getData(ModAttachments.ICHOR));
            assertTrue(struck.hasEffect(MobEffects.POISON) && near.hasEffect(MobEffects.POISON));
            assertTrue(!far.hasEffect(MobEffects.POISON) && !world.player.hasEffect(MobEffects.POISON));
            assertEquals(60, mc.particleEngine.particles().size()); // the cloud's spores, sent to the client
            strike(mc); // resting 10 ticks: no second cloud
            assertEquals(34, (int) world.player.getData(ModAttachments.ICHOR));

            // Sneaking is polled once a second and senses the player's own state.
            wear(world, net("when_sneaking", "sense"), 50);
            world.player.setShiftKeyDown(true);
            world.tick(19);
            assertEquals(50 + 1, (int) world.player.getData(ModAttachments.ICHOR)); // +1 regeneration per 10 ticks
            world.tick(1);
            assertEquals(50 + 2 - 8, (int) world.player.getData(ModAttachments.ICHOR));
        }
    }
}
