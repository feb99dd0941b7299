/*
 * Each test boots a world with one player and drives it through the game's own paths: placing
 * items, hoppers, menus, client ticks, player login and logout. It then checks that the mod's
 * hooks left the expected state. The hook checks cover default attributes, item-handler
 * capabilities that differ by side, the core screen's refresh round trip over the network, and
 * cleanup of tunnel rides on login, tick and logout. The two static helpers, place and hopper, are
 * also used to set up other blocks in the same world.
 */
package com.dalletia.mycomancy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.block.FermenterBlock;
import com.dalletia.mycomancy.block.FermenterBlockEntity;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.client.screen.FungalCoreScreen;
import com.dalletia.mycomancy.entity.ModEntities;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.network.OpenFungalCorePayload;
import com.dalletia.mycomancy.network.RefreshFungalCorePayload;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** Entity attributes, item handler capabilities, payloads both ways, login/logout/tick hooks. */
class MycomancyTest {
    /** The player sets the block item down on stone two blocks east of where they stand; returns where it stands. */
    static BlockPos place(TestWorld w, ItemStack item) {
        // Using the UP face of the floor block puts the new block at floor.above(), level with the
        // player's feet.
        BlockPos floor = w.player.blockPosition().offset(2, -1, 0);
        w.level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        w.useOn(item, floor, Direction.UP);
        return floor.above();
    }

    @Test
    void defaultsForTheModsTypesAndAttackDamageForEveryLivingType() {
        try (TestWorld w = TestWorld.start()) {
            var buddy = ModEntities.SHOULDER_BUDDY.get().create(w.level);
            assertEquals(8.0, buddy.getMaxHealth());
            assertEquals(2.0, buddy.getAttributeValue(Attributes.ATTACK_DAMAGE));
            assertEquals(3.0, ModEntities.MIRROR_DOUBLE.get().create(w.level).getAttributeValue(Attributes.ATTACK_DAMAGE));
            assertEquals(0.0, ModEntities.POSSESSED_BODY.get().create(w.level).getAttributeValue(Attributes.MOVEMENT_SPEED));
            // A cow is a vanilla type, so reading 2.0 here shows that the attack damage default
            // reaches living types beyond the mod's own.
            assertEquals(2.0, EntityType.COW.create(w.level).getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }

    /** A hopper set at pos facing the given way, with the stack thrown onto it. */
    static HopperBlockEntity hopper(TestWorld w, BlockPos pos, Direction facing, ItemStack thrown) {
        // A hopper's FACING is the side it pushes into, so callers pass the direction that points
        // at the block being fed.
        w.level.setBlockAndUpdate(pos, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, facing));
        // The item entity is spawned 1.2 above the hopper's base so that it falls onto the hopper
        // and is picked up.
        w.level.addFreshEntity(new ItemEntity(w.level, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, thrown));
        return (HopperBlockEntity) w.level.getBlockEntity(pos);
    }

    @Test
    void hoppersFeedTheCoreFromEverySideAndTheFermentersFacesApart() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos corePos = place(w, new ItemStack(ModItems.FUNGAL_CORE.get()));
            FungalCoreBlockEntity core = (FungalCoreBlockEntity) w.level.getBlockEntity(corePos);
            // The player is moved away first; otherwise they would pick up the items before the
            // hoppers do.
            w.player.teleportTo(-6.5, 64, 0.5); // out of reach of what is thrown
            // The top hopper faces DOWN into the core, and each side hopper faces
            // side.getOpposite(), back toward the core. That makes five hoppers holding one
            // mushroom each.
            for (Direction side : new Direction[] {Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST})
                hopper(w, corePos.relative(side), side == Direction.UP ? Direction.DOWN : side.getOpposite(), new ItemStack(Items.RED_MUSHROOM));
            w.tick(40);
            // A total of 5 from five single mushrooms means no face's hopper was shut out.
            assertEquals(5, core.getIchor());
            HopperBlockEntity top = (HopperBlockEntity) w.level.getBlockEntity(corePos.above());
            // The top hopper sits at corePos + 1, so spawning at corePos + 2.2 drops the dirt onto
            // that hopper.
            w.level.addFreshEntity(new ItemEntity(w.level, corePos.getX() + 0.5, corePos.getY() + 2.2, corePos.getZ() + 0.5, new ItemStack(Items.DIRT)));
            w.tick(40);
            // The dirt stays in the hopper's first slot because the core's capability refuses it.
            assertTrue(top.getItem(0).is(Items.DIRT), "the core takes no dirt");

            // Placing from x 20.5 puts the fermenter about two blocks east of there, clear of the
            // core and its hoppers.
            w.player.teleportTo(20.5, 64, 0.5);
            BlockPos pos = place(w, new ItemStack(ModItems.FERMENTER.get()));
            FermenterBlockEntity be = (FermenterBlockEntity) w.level.getBlockEntity(pos);
            // The side hopper goes counter-clockwise of the front, and both hoppers face back into
            // the fermenter.
            Direction front = w.level.getBlockState(pos).getValue(FermenterBlock.FACING), side = front.getCounterClockWise();
            w.player.teleportTo(-6.5, 64, 0.5);
            hopper(w, pos.relative(side), side.getOpposite(), new ItemStack(ModItems.YEAST.get()));
            hopper(w, pos.relative(front), front.getOpposite(), new ItemStack(Items.POTATO));
            w.tick(40);
            // Each face routes to its own slot: yeast arriving from the side lands in the yeast
            // slot, and the potato from the front lands in input slot 0.
            assertEquals(1, be.getItem(FermenterBlockEntity.SLOT_YEAST).getCount(), "yeast through the side");
            assertTrue(be.getItem(FermenterBlockEntity.SLOT_INPUT_0).is(Items.POTATO), "input through the front");
        }
    }

    @Test
    void theCoreScreensPollReachesTheServerAndItsAnswerTheScreen() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = Minecraft.getInstance();
            // Connecting the client to this world's level and player makes screens and client
            // ticks run against the server under test.
            mc.connect(w.level, w.player);
            try {
                BlockPos corePos = place(w, new ItemStack(ModItems.FUNGAL_CORE.get()));
                // An empty-handed use on the core opens its screen on the client.
                w.useOn(ItemStack.EMPTY, corePos, Direction.UP);
                FungalCoreScreen screen = assertInstanceOf(FungalCoreScreen.class, mc.screen);
                ((FungalCoreBlockEntity) w.level.getBlockEntity(corePos)).fuelIntake.insertItem(0, new ItemStack(ModItems.YEAST.get(), 3), false);
                // Twenty client ticks give the screen time to send its periodic refresh request.
                for (int i = 0; i < 20; i++) mc.tick();
                assertInstanceOf(RefreshFungalCorePayload.class, NetworkRegistry.SENT_TO_SERVER.getLast());
                // The server's reply is an open payload flagged as a refresh, carrying the 6 ichor
                // that the three yeast produced.
                OpenFungalCorePayload answer = assertInstanceOf(OpenFungalCorePayload.class, NetworkRegistry.SENT_TO_CLIENT.getLast());
                assertTrue(answer.refresh());
                assertEquals(6, answer.ichor());
                // The open screen is the same object as before, so the reply updated it instead of
                // opening a new one.
                assertSame(screen, mc.screen);
            } finally {
                // Minecraft.getInstance is a shared client, so it is disconnected even if an
                // assertion fails.
                mc.disconnect();
            }
        }
    }

    @Test
    void loginEndsAStaleRideAndBurrowTheTickEndsALeftRideLogoutSetsRidersDown() {
        try (TestWorld w = TestWorld.start()) {
            // The player is built by hand so that leftover ride state can be put on it before it
            // joins.
            GameProfile profile = new GameProfile(UUID.randomUUID(), "Late");
            CommonListenerCookie cookie = CommonListenerCookie.createInitial(profile, false);
            ServerPlayer late = new ServerPlayer(w.server, w.level, profile, cookie.clientInformation());
            // The tunnel flag, no gravity and the burrowed attachment together are what an
            // unfinished ride leaves on a player who logged out mid-ride.
            late.getPersistentData().putBoolean("mycomancy:tunnel_down", true);
            late.setNoGravity(true);
            late.setData(ModAttachments.BURROWED, true);
            // Joining runs the login hook, which must clear all three pieces of state.
            w.server.getPlayerList().placeNewPlayer(null, late, cookie);
            assertFalse(late.getPersistentData().contains("mycomancy:tunnel_down"));
            assertFalse(late.isNoGravity());
            assertFalse(late.getData(ModAttachments.BURROWED));

            // This is the live persistent tag, so edits made by the tick hook show up in it
            // directly.
            CompoundTag ride = w.player.getPersistentData();
            ride.putBoolean("mycomancy:tunnel_down", true);
            // The entry time is now; the ride is still on after 2 ticks and gone after 4, so the
            // tick hook's limit falls between those two counts.
            ride.putLong("mycomancy:tunnel_entry", w.level.getGameTime());
            w.tick(2);
            assertTrue(ride.contains("mycomancy:tunnel_down"));
            w.tick(2);
            assertFalse(ride.contains("mycomancy:tunnel_down"));

            Zombie rider = EntityType.ZOMBIE.create(w.level);
            rider.moveTo(w.player.position());
            w.level.addFreshEntity(rider);
            // force=true lets the zombie ride even though a player is not normally rideable.
            rider.startRiding(w.player, true);
            // Removing the player runs the logout hook, which must set the rider down without
            // killing it.
            w.server.getPlayerList().remove(w.player);
            assertFalse(rider.isPassenger());
            assertTrue(rider.isAlive());
        }
    }
}
