package com.dalletia.mycomancy.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomNetworkData;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The vesper cap casts its own ON_CAST strand on a short use (the use button pressed and let go) and pulses WHILE_USING while held, paid from the cap. */
class VesperCapItemTest {
    static BloomNetworkData.Strand strand(String head) {
        return new BloomNetworkData.Strand(0, 0, List.of(new BloomNetworkData.Placed(head, 0), new BloomNetworkData.Placed("sense", 0)));
    }

    @Test
    void aShortUseCastsAndAHeldUsePulsesAtHalfPrice() {
        try (TestWorld world = TestWorld.start()) {
            ItemStack cap = new ItemStack(ModItems.VESPER_CAP.get());
            cap.set(ModDataComponents.STORED_ICHOR.get(), 100);
            cap.set(ModDataComponents.BLOOM_NETWORK.get(), new BloomNetworkData(List.of(strand("on_cast"), strand("while_using"))));
            world.player.setItemInHand(InteractionHand.MAIN_HAND, cap);
            world.player.setData(ModAttachments.ICHOR, 0);
            Cow cow = EntityType.COW.create(world.level);
            cow.setPos(world.player.getX(), world.player.getY(), world.player.getZ() + 4);
            world.level.addFreshEntity(cow);
            world.player.setXRot(10);
            Minecraft mc = world.client();

            mc.clickMouse(0, 0, 1); // the use button, held
            mc.tick();
            mc.releaseMouse(0, 0, 1);
            mc.tick();
            assertEquals(92, CasterItem.ichor(cap));
            assertEquals(200, cow.getEffect(MobEffects.GLOWING).getDuration());

            mc.clickMouse(0, 0, 1);
            mc.tick();
            world.tick(30);
            int held = CasterItem.ichor(cap);
            world.tick(1); // the 30th tick of use pulses WHILE_USING at half price
            assertEquals(held - 4, CasterItem.ichor(cap));
            mc.releaseMouse(0, 0, 1); // a long hold was a pan: no cast
            mc.tick();
            assertEquals(held - 4, CasterItem.ichor(cap));
            assertEquals(0, (int) world.player.getData(ModAttachments.ICHOR));
        }
    }
}
