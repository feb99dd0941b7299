/*
 * Client-and-server flows in which the player controls other bodies. Possess puts the player
 * astride a zombie, invisible and not pickable, while a body entity stays where they stood; harm
 * to that body ends the possession and takes a health toll. A dream starts from a placed volva's
 * screen into a registered thrall and takes the inventory away; the hands screen switches between
 * thralls and wakes, which gives everything back. Also covered: the refusal when the thrall is
 * riding a boat, the shoulder buddy perched by the use button and set down by a payload only while
 * sneaking, and the mirror double. Every test starts from ThrallTest.world(), a stone floor at y
 * 63.
 */
package com.dalletia.mycomancy.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomActionsTest;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.client.screen.ThrallHandsScreen;
import com.dalletia.mycomancy.block.DreamVolvaBlock;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.network.SetDownBuddyPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** A possession through the Possess action (strikes, the body left behind, its toll), a dream through the volva screen to waking (and one refused); the shoulder buddy perched and set down, the mirror double split off and taken over. */
class PossessionTest {
    @Test
    void aPossessedZombieStrikesForThePlayerUntilTheBodyLeftBehindIsHurt() {
        try (TestWorld w = ThrallTest.world()) {
            Zombie zombie = BloomActionsTest.spawn(w, EntityType.ZOMBIE, 0.5, 2.5);
            Cow cow = BloomActionsTest.spawn(w, EntityType.COW, 0.5, 3.5);
            Vec3 stood = w.player.position();
            BloomActionsTest.possess(w, zombie);
            // While possessing, the player is the zombie's controlling passenger.
            assertSame(w.player, zombie.getControllingPassenger());
            // The body left behind is the first PossessedBodyEntity within 8 blocks of the player.
            PossessedBodyEntity body = w.level.getEntitiesOfClass(PossessedBodyEntity.class, new AABB(w.player.blockPosition()).inflate(8)).getFirst();
            assertEquals(stood, body.position());
            assertTrue(w.player.isInvisible() && !w.player.isPickable());
            ItemEntity bread = new ItemEntity(w.level, 0.5, 64, 2.5, new ItemStack(Items.BREAD));
            w.level.addFreshEntity(bread);
            w.tick(2);
            assertTrue(bread.isAlive(), "a player out of their body touches nothing");
            Minecraft mc = w.client();
            w.player.setXRot(30); // looking down at the cow
            mc.tick();
            mc.clickMouse(0, 0, 0); // the attack key: the zombie bites the cow it faces
            mc.tick();
            // The lowered health is the only sign of the strike the client's attack caused.
            assertTrue(cow.getHealth() < cow.getMaxHealth(), "bitten: " + cow.getHealth());
            BloomActionsTest.spawn(w, EntityType.ZOMBIE, stood.x - 4, stood.z - 4); // drawn to the body left behind, whose hurt calls its owner back
            // Ticks until POSSESSING goes back to -1, the value for not possessing, giving up
            // after 200 ticks.
            for (int i = 0; i < 200 && w.player.getData(ModAttachments.POSSESSING) != -1; i++) w.tick(1);
            assertEquals(-1, w.player.getData(ModAttachments.POSSESSING));
            // One more tick puts the player back at the spot the body held.
            w.tick(1);
            assertEquals(stood, w.player.position());
            assertTrue(body.isRemoved() && !w.player.isInvisible());
            assertEquals(w.player.getMaxHealth() - 1.9906F, w.player.getHealth(), 1e-3); // the toll: 3 through the body's chestplate (6 armour), then through the player's
        }
    }

    @Test
    void aDreamSwapsTheInventoryOpensTheHandsSwitchesThrallsAndWakes() {
        try (TestWorld w = ThrallTest.world()) {
            BlockPos volva = new BlockPos(-2, 64, 0);
            // The volva is placed on the top face of the block below, so it stands at volva.
            w.useOn(new ItemStack(ModItems.DREAM_VOLVA.get()), volva.below(), Direction.UP);
            Mob[] thralls = new Mob[2];
            for (int i = 0; i < 2; i++) { // named, so the hands list shows their names whole
                thralls[i] = BloomActionsTest.spawn(w, EntityType.ZOMBIE, 6.5 - 12 * i, 6.5);
                thralls[i].setCustomName(Component.literal("Thrall " + i));
                // The add command runs once per zombie, right after each one spawns.
                w.command("/mycomancy thrall add");
            }
            Minecraft mc = w.client();
            // Diamonds in slot 3 mark the inventory: gone while dreaming, back as 3 after waking.
            w.player.getInventory().items.set(3, new ItemStack(Items.DIAMOND, 3));
            w.useOn(ItemStack.EMPTY, volva, Direction.NORTH);
            ThrallTest.press(mc, "gui.mycomancy.volva.dream");
            // Which thrall is entered first is not fixed, so the other one is worked out from it.
            Mob first = (Mob) w.level.getEntity(w.player.getData(ModAttachments.POSSESSING)), second = first == thralls[0] ? thralls[1] : thralls[0];
            assertTrue(ModAttachments.inhabiting(w.player) && first.getControllingPassenger() == w.player);
            assertTrue(w.player.getInventory().items.get(3).isEmpty() && w.player.isInvisible());
            // OCCUPIED stays set on the volva while its dreamer is away.
            assertTrue(w.level.getBlockState(volva).getValue(DreamVolvaBlock.OCCUPIED));
            mc.pressKey(69); // the inventory key opens the thrall's hands, listing the other thrall
            mc.tick();
            assertInstanceOf(ThrallHandsScreen.class, mc.screen);
            // Clicking a thrall's name on the hands screen moves the dreamer into that thrall.
            ThrallTest.press(mc, second.getName().getString());
            w.tick(2); // back in the body, then on into the other thrall
            assertEquals(second.getId(), w.player.getData(ModAttachments.POSSESSING));
            mc.pressKey(69);
            mc.tick();
            ThrallTest.press(mc, "gui.mycomancy.thrall_hands.wake");
            w.tick(2); // back in the body, then the volva lets go
            assertEquals(-1, w.player.getData(ModAttachments.POSSESSING));
            assertEquals(3, w.player.getInventory().items.get(3).getCount());
            // After waking the player rides nothing, is visible again, and the volva is free.
            assertFalse(w.player.isPassenger() || w.player.isInvisible() || w.level.getBlockState(volva).getValue(DreamVolvaBlock.OCCUPIED));
        }
    }

    @Test
    void aThrallRidingABoatWillNotTakeTheDreamer() {
        try (TestWorld w = ThrallTest.world()) {
            BlockPos volva = new BlockPos(-2, 64, 0);
            w.useOn(new ItemStack(ModItems.DREAM_VOLVA.get()), volva.below(), Direction.UP);
            // The thrall is bound first and then put in a boat, so the dream refuses it while it
            // rides.
            Mob z = ThrallTest.thrall(w, EntityType.ZOMBIE, 6, 6);
            z.startRiding(BloomActionsTest.spawn(w, EntityType.BOAT, 6.5, 6.5), true);
            Minecraft mc = w.client();
            w.useOn(ItemStack.EMPTY, volva, Direction.NORTH);
            ThrallTest.press(mc, "gui.mycomancy.volva.dream");
            // The refusal names the thrall's type; no possession starts and the volva is not
            // taken.
            assertTrue(w.said().endsWith("entity.minecraft.zombie will not take you."), w.said());
            assertEquals(-1, w.player.getData(ModAttachments.POSSESSING));
            assertFalse(w.level.getBlockState(volva).getValue(DreamVolvaBlock.OCCUPIED));
        }
    }

    @Test
    void theShoulderBuddyPerchesAndIsSetDown() {
        try (TestWorld w = ThrallTest.world()) {
            // The spawn egg is used on the top of the floor block at 2, 63, 0.
            w.useOn(new ItemStack(ModItems.SHOULDER_BUDDY_SPAWN_EGG.get()), new BlockPos(2, 63, 0), Direction.UP);
            ShoulderBuddy buddy = w.level.getEntitiesOfClass(ShoulderBuddy.class, new AABB(w.player.blockPosition()).inflate(5)).getFirst();
            // An empty main hand, so the click is a bare-hand use on the buddy.
            w.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            Minecraft mc = w.client();
            w.lookAt(buddy.getBoundingBox().getCenter());
            mc.clickMouse(0, 0, 1); // the use button on the buddy in sight
            mc.releaseMouse(0, 0, 1);
            mc.tick();
            // Right after the click the buddy rides the player; the perched state shows one tick
            // later.
            assertSame(w.player, buddy.getVehicle());
            w.tick(1);
            assertTrue(buddy.isPerched());
            assertEquals(0.52f, buddy.getScale(), 1e-4); // shrunk while perched
            // Using it again while it is perched takes it off the shoulder.
            w.player.interactOn(buddy, InteractionHand.MAIN_HAND);
            assertFalse(buddy.isPassenger());
            // A further use perches it again, so the payload below has something to set down.
            w.player.interactOn(buddy, InteractionHand.MAIN_HAND);
            // Payloads sent from the client are handled as coming from this player.
            NetworkRegistry.serverPlayer = () -> w.player;
            PacketDistributor.sendToServer(new SetDownBuddyPayload());
            // Without sneaking, the set-down payload leaves the buddy where it is.
            assertTrue(buddy.isPassenger(), "only while sneaking");
            w.player.setShiftKeyDown(true);
            PacketDistributor.sendToServer(new SetDownBuddyPayload());
            assertFalse(buddy.isPassenger());
            w.tick(1);
            // Once it is off the shoulder, the next tick brings its scale back to 1.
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
            // Health is set to 15 so a copied value can be told apart from the maximum.
            w.player.setHealth(15);
            w.player.setShiftKeyDown(true);
            w.tick(20); // the sneak poll fires the strand on the player
            w.player.setShiftKeyDown(false);
            MirrorDoubleEntity twin = (MirrorDoubleEntity) w.level.getEntity(w.player.getData(ModAttachments.MIRROR_DOUBLE));
            // The double takes the player's health and the worn chestplate.
            assertEquals(15, twin.getHealth());
            assertTrue(twin.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            double below = twin.getY();
            w.tick(40);
            assertEquals(below + 1.5, twin.getY(), 0.01); // risen
            w.player.setShiftKeyDown(true);
            w.tick(20); // rotting again wakes the player in the double
            assertTrue(twin.isRemoved());
            // Taken over, the double is removed and the player stands where it stood, within half
            // a block.
            assertTrue(w.player.position().distanceTo(twin.position()) < 0.5, w.player.position() + " " + twin.position());
        }
    }
}
