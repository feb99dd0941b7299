/*
 * Sends server-to-client payloads through the packet distributor in a live test world and checks
 * what each does to the client player. The tunnel state flag is set and then cleared in persistent
 * data. A possessor is pulled off its mount and placed at a given pose with given rotations. The
 * torn-possession payload widens the view, and a hyphal cord between the zombie and the player is
 * ticked and drawn.
 */
package com.dalletia.mycomancy.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.data.BodyPose;
import com.dalletia.mycomancy.network.HyphalCordPayload;
import com.dalletia.mycomancy.network.PossessionTornPayload;
import com.dalletia.mycomancy.network.PossessorReturnedPayload;
import com.dalletia.mycomancy.network.TunnelStatePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The client payload handlers: tunnel flag, possessor snapped back, torn lurch, hyphal cord. */
class ClientPayloadHandlersTest {
    @Test
    void serverPayloadsReachTheClient() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            PacketDistributor.sendToPlayer(w.player, new TunnelStatePayload(true, true));
            assertTrue(mc.player.getPersistentData().getBoolean("mycomancy:tunnel_down"));
            // With the flag off the key is removed rather than set to false: the whole persistent
            // tag is empty afterwards.
            PacketDistributor.sendToPlayer(w.player, new TunnelStatePayload(false, true));
            assertTrue(mc.player.getPersistentData().isEmpty());

            Zombie z = EntityType.ZOMBIE.create(w.level);
            z.moveTo(2.5, 64, 0.5, 0, 0);
            w.level.addFreshEntity(z);
            // The player is mounted on the zombie first, so the returned payload can be seen to
            // dismount it.
            w.player.startRiding(z, true);
            // The pose gives the position and a yaw of 90, which the assertions expect as the head
            // rotation; the separate 45 becomes the body rotation.
            PacketDistributor.sendToPlayer(w.player, new PossessorReturnedPayload(w.player.getId(), -1,
                    new BodyPose(7.5, 64, -3.5, 90, false, false), 45, 10));
            assertFalse(w.player.isPassenger());
            assertEquals(new Vec3(7.5, 64, -3.5), w.player.position());
            assertEquals(45, mc.player.yBodyRot);
            assertEquals(90, mc.player.yHeadRot);

            PacketDistributor.sendToPlayer(w.player, new PossessionTornPayload());
            mc.renderFrame(0, 0, 0);
            // The fourth view value is expected at 70 × 1.34 = 93.8.
            assertEquals(70 * 1.34f, mc.lastView[3], 0.01f); // TORN at full strength
            // The cord runs from the zombie to the player; a tick follows so the client takes it
            // up before the frame draws it.
            PacketDistributor.sendToPlayer(w.player, new HyphalCordPayload(z.getId(), w.player.getId(), Vec3.ZERO, 20, true));
            mc.tick();
            mc.renderFrame(0, 0, 0); // the cord between the zombie and the player is drawn
        }
    }
}
