package com.dalletia.mycomancy.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.block.DreamVolvaBlock;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.network.SetDownBuddyPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** E5, E6: a dream through the volva screen (refused here: PossessionControlMixin is not applied); E7: the shoulder buddy perched and set down, the mirror double split off and taken over. */
class PossessionTest {
    @Test
    void aDreamThatCannotTakeTheThrallLeavesThePlayerAsTheyWere() {
        try (TestWorld w = ThrallTest.world()) {
            BlockPos volva = new BlockPos(-2, 64, 0);
            w.useOn(new ItemStack(ModItems.DREAM_VOLVA.get()), volva.below(), Direction.UP);
            Mob z = ThrallTest.thrall(w, EntityType.ZOMBIE, 6, 6);
            Minecraft mc = w.client();
            NetworkRegistry.serverPlayer = () -> w.player;
            w.player.getInventory().items.set(3, new ItemStack(Items.DIAMOND, 3));
            w.useOn(ItemStack.EMPTY, volva, Direction.NORTH);
            ThrallTest.press(mc, "gui.mycomancy.volva.dream");
            // startPossession seats the player, finds the zombie not under their control and undoes it all
            assertTrue(w.said().endsWith("entity.minecraft.zombie will not take you."), w.said());
            assertEquals(-1, w.player.getData(ModAttachments.POSSESSING));
            assertFalse(w.player.isPassenger() || z.isVehicle() || ModAttachments.inhabiting(w.player));
            assertFalse(w.player.getData(ModAttachments.VACATED_BODY).isSet() || w.player.isInvisible());
            assertTrue(w.level.getEntitiesOfClass(PossessedBodyEntity.class, new AABB(volva).inflate(8)).isEmpty());
            assertEquals(3, w.player.getInventory().items.get(3).getCount());
            assertFalse(w.level.getBlockState(volva).getValue(DreamVolvaBlock.OCCUPIED));
        }
    }

    @Test
    void theShoulderBuddyPerchesAndIsSetDown() {
        try (TestWorld w = ThrallTest.world()) {
            w.useOn(new ItemStack(ModItems.SHOULDER_BUDDY_SPAWN_EGG.get()), new BlockPos(2, 63, 0), Direction.UP);
            ShoulderBuddy buddy = w.level.getEntitiesOfClass(ShoulderBuddy.class, new AABB(w.player.blockPosition()).inflate(5)).getFirst();
            w.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            Minecraft mc = w.client();
            w.lookAt(buddy.getBoundingBox().getCenter());
            mc.clickMouse(0, 0, 1); // the use button on the buddy in sight
            mc.releaseMouse(0, 0, 1);
            mc.tick();
            assertSame(w.player, buddy.getVehicle());
            w.tick(1);
            assertTrue(buddy.isPerched());
            assertEquals(0.52f, buddy.getScale(), 1e-4); // shrunk while perched
            w.player.interactOn(buddy, InteractionHand.MAIN_HAND);
            assertFalse(buddy.isPassenger());
            w.player.interactOn(buddy, InteractionHand.MAIN_HAND);
            NetworkRegistry.serverPlayer = () -> w.player;
            PacketDistributor.sendToServer(new SetDownBuddyPayload());
            assertTrue(buddy.isPassenger(), "only while sneaking");
            w.player.setShiftKeyDown(true);
            PacketDistributor.sendToServer(new SetDownBuddyPayload());
            assertFalse(buddy.isPassenger());
            w.tick(1);
            assertEquals(1f, buddy.getScale(), 1e-4);
        }
    }

    @Test
    void aSneakingMirrorRotSplitsOffADoubleAndARecastTakesItOver() {
        try (TestWorld w = ThrallTest.world()) {
            ItemStack chest = new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get());
            chest.set(ModDataComponents.BLOOM_NETWORK.get(), new BloomNetworkData(List.of(
                    new BloomNetworkData.Strand(0, 0, List.of(
                            new BloomNetworkData.Placed("when_sneaking", 0), new BloomNetworkData.Placed("mirror_rot", 0))))));
            w.player.setItemSlot(EquipmentSlot.CHEST, chest);
            w.player.setGameMode(GameType.CREATIVE); // mirror rot costs 28
            w.player.setHealth(15);
            w.player.setShiftKeyDown(true);
            w.tick(20); // the sneak poll fires the strand on the player
            w.player.setShiftKeyDown(false);
            MirrorDoubleEntity twin = (MirrorDoubleEntity) w.level.getEntity(w.player.getData(ModAttachments.MIRROR_DOUBLE));
            assertEquals(15, twin.getHealth());
            assertTrue(twin.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            double below = twin.getY();
            w.tick(40);
            assertEquals(below + 1.5, twin.getY(), 0.01); // risen
            w.player.setShiftKeyDown(true);
            w.tick(20); // rotting again wakes the player in the double
            assertTrue(twin.isRemoved());
            assertTrue(w.player.position().distanceTo(twin.position()) < 0.5, w.player.position() + " " + twin.position());
        }
    }
}
