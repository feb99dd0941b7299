/*
 * Drives the client through possession, effects, burrowing, the tunnel climb and tooltip text.
 * Each test uses w.client() and calls mc.tick or renderFrame by hand, checking the camera, the
 * recorded view values, the packets sent to the server and event results. The possession test
 * alternates client and server ticks, so that key input reaches the zombie. It clears
 * NetworkRegistry.SENT_TO_SERVER before each packet check, so only the packets from the steps
 * under test are counted.
 */
package com.dalletia.mycomancy.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomActionsTest;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.network.PossessedStrikePayload;
import com.dalletia.mycomancy.network.TunnelClimbPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The possession camera, keys, hands and input lock, and lurch; root sense; hallucination; the burrow view; the tunnel climb by jump; tooltip rewrites. */
class ClientEventsTest {
    @Test
    void possessionTakesTheCameraSteersByTheKeysLocksTheHandsAndLurches() {
        try (TestWorld w = TestWorld.start()) {
            // A stone strip along +z at x 3 gives the zombie a floor to walk on while possessed.
            for (int z = 0; z < 8; z++) w.level.setBlockAndUpdate(new BlockPos(3, 63, z), Blocks.STONE.defaultBlockState());
            Minecraft mc = w.client();
            Zombie z = BloomActionsTest.spawn(w, EntityType.ZOMBIE, 3.5, 0.5);
            w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
            BloomActionsTest.possess(w, z);
            mc.tick();
            assertSame(z, mc.getCameraEntity());
            mc.renderFrame(0, 0, 0);
            // Expects 70 × (1 − 0.28) = 50.4 for the fourth recorded view value, within 0.01, on
            // the first frame.
            assertEquals(70 * (1 - 0.28f), mc.lastView[3], 0.01f); // ENTERING at full strength
            mc.pressKey(87); // forward: the zombie walks the way the player looks
            // Client and server ticks are interleaved, so each key poll is followed by the server
            // moving the zombie.
            for (int i = 0; i < 10; i++) {
                mc.tick();
                w.tick(1);
            }
            mc.releaseKey(87);
            // The zombie starts at z 0.5 and must get past 1.5 in ten ticks.
            assertTrue(z.getZ() > 1.5, "walked to " + z.position());
            mc.pressKey(81); // the drop and swap keys: the hands are not the player's while possessing
            mc.pressKey(70);
            mc.tick();
            // The bread stays in the main hand, the offhand stays empty, and the client player
            // does not swing.
            assertTrue(w.player.getMainHandItem().is(Items.BREAD) && w.player.getOffhandItem().isEmpty() && !mc.player.swinging);
            mc.pressKey(69); // the inventory is refused while possessing
            mc.tick();
            assertNull(mc.screen);
            // Earlier packets are cleared, so the count below covers only these two clicks.
            NetworkRegistry.SENT_TO_SERVER.clear();
            mc.clickMouse(0, 0, 0); // the attack key becomes one strike of the thrall
            mc.tick();
            mc.clickMouse(0, 0, 0); // still held: no second strike
            mc.tick();
            // Exactly one PossessedStrikePayload comes from the two clicks.
            assertEquals(1, NetworkRegistry.SENT_TO_SERVER.stream().filter(p -> p instanceof PossessedStrikePayload).count());
            w.player.setShiftKeyDown(true); // sneaking lets go
            w.tick(1);
            mc.tick();
            // After a server tick and a client tick the camera is the player again.
            assertSame(mc.player, mc.getCameraEntity());
        }
    }

    @Test
    void rootSenseHallucinationBurrowAndTunnelClimb() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            Cow cow = EntityType.COW.create(w.level);
            // Stone under the cow's cell keeps the cow grounded.
            w.level.setBlockAndUpdate(new BlockPos(5, 63, 0), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
            cow.moveTo(5.5, 64, 0.5, 0, 0);
            w.level.addFreshEntity(cow);
            // Brings the player's tickCount to the next multiple of 20. From 7, for example, it
            // ticks 13 more to reach 20, so each run starts the checks at the same point of a
            // 20-tick count.
            w.tick(20 - w.player.tickCount % 20);
            w.player.addEffect(new MobEffectInstance(ModEffects.ROOT_SENSE, 200, 0));
            mc.tick();
            // Shared flag 6 is the entity's glowing flag.
            assertTrue(cow.getSharedFlag(6), "the grounded cow glows");
            assertFalse(w.player.getSharedFlag(6), "the player is not outlined");
            w.player.removeEffect(ModEffects.ROOT_SENSE);
            mc.tick();
            assertFalse(cow.getSharedFlag(6));

            // Hallucinating: a whispered action-bar message and a purple-blue fog come within 500 ticks.
            w.player.addEffect(new MobEffectInstance(ModEffects.HALLUCINATING, 1000, 0));
            boolean tinted = false;
            // Runs at most 500 frames and stops early once both a tinted fog frame and an
            // action-bar message have been seen.
            for (int i = 0; i < 500 && !(tinted && mc.player.lastOverlayMessage() != null); i++) {
                mc.tick();
                mc.renderFrame(0, 0, 0);
                // A frame counts as tinted when its fifth view value is above 0.5 and its sixth is
                // below 0.7.
                tinted |= mc.lastView[4] > 0.5f && mc.lastView[5] < 0.7f;
            }
            assertTrue(tinted);
            assertTrue(((TranslatableContents) mc.player.lastOverlayMessage().getContents()).getKey().startsWith("message.mycomancy.hallucination."));
            w.player.removeEffect(ModEffects.HALLUCINATING);
            mc.tick();

            // A burrowed player with dirt at eye level must see the exact burrow fog values below.
            w.player.setData(ModAttachments.BURROWED, true);
            BlockPos eye = BlockPos.containing(w.player.getEyePosition());
            w.level.setBlockAndUpdate(eye, Blocks.DIRT.defaultBlockState());
            List<RenderBlockScreenEffectEvent> overlays = new ArrayList<>();
            // The lowest priority and the receive-cancelled flag let this listener see the overlay
            // event after the mod has cancelled it.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderBlockScreenEffectEvent.class, overlays::add);
            mc.renderFrame(0, 0, 0);
            assertArrayEquals(new float[] {0.07f, 0.04f, 0.01f}, new float[] {mc.lastView[4], mc.lastView[5], mc.lastView[6]});
            assertTrue(overlays.getFirst().getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.BLOCK && overlays.getFirst().isCanceled(), "no in-block overlay");
            w.level.setBlockAndUpdate(eye, Blocks.AIR.defaultBlockState());
            w.player.setData(ModAttachments.BURROWED, false);

            // The tunnel sits two blocks above the player's feet. The 0.4 lift and the 0.3 upward
            // speed that follow put the rising head in its cell.
            BlockPos tunnel = w.player.blockPosition().above(2);
            w.level.setBlockAndUpdate(tunnel, ModBlocks.MYCELIAL_TUNNEL.get().defaultBlockState());
            w.player.jumpFromGround();
            w.player.setPos(w.player.getX(), w.player.getY() + 0.4, w.player.getZ()); // rising: head in the tunnel cell
            w.player.setDeltaMovement(new Vec3(0, 0.3, 0));
            // Old packets are cleared, so the list must equal exactly one climb packet.
            NetworkRegistry.SENT_TO_SERVER.clear();
            mc.tick();
            // The packet names the tunnel block's position.
            assertEquals(List.of(new TunnelClimbPayload(tunnel)), NetworkRegistry.SENT_TO_SERVER);
        }
    }

    @Test
    void tooltipsAreRewritten() {
        try (TestWorld w = TestWorld.start()) {
            w.client();
            Item.TooltipContext ctx = Item.TooltipContext.of(w.level);
            ItemStack fang = new ItemStack(ModItems.BROODFANG.get());
            fang.set(ModDataComponents.BLOOM_NETWORK.get(), new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                    List.of(new BloomNetworkData.Placed("when_pressed", 71), new BloomNetworkData.Placed("sense", 0))))));
            // Broodfang's own reservoir IV is named under the title and adds 4 × 25 when socketed.
            List<String> lines = fang.getTooltipLines(ctx, w.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
            // Key 71 is shown as G in the weave line, and the last line shows the 4 × 25 reserve.
            assertTrue(lines.get(1).startsWith("Reservoir") && lines.containsAll(List.of("Sealed weave:", " When G pressed → Sense"))
                    && lines.getLast().equals(" +100 Ichor reserve"), lines.toString());
            ItemStack chest = new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get());
            // The chestplate's tooltip includes the poison resistance line.
            assertTrue(chest.getTooltipLines(ctx, w.player, TooltipFlag.NORMAL).stream().anyMatch(l -> l.getString().equals("Grants resistance to poison.")));

            // An imitation diamond's tooltip matches a real diamond's line for line.
            ItemStack forged = com.dalletia.mycomancy.item.ImitationItem.of(new ItemStack(net.minecraft.world.item.Items.DIAMOND), 1000);
            assertEquals(new ItemStack(net.minecraft.world.item.Items.DIAMOND).getTooltipLines(ctx, w.player, TooltipFlag.NORMAL),
                    forged.getTooltipLines(ctx, w.player, TooltipFlag.NORMAL));
        }
    }
}
