/*
 * Holds the shared helpers spawn and possess, which other test classes also call. The test then
 * checks four strike actions on a 25×25 stone pad. Before each one, wear re-dresses the player in
 * a single when_striking strand and resets ichor to 100. In turn, hyphal pull reels a cow in,
 * extend mycelium grows a cage, call thrall sends the registered zombie to the struck cow, and
 * possess refuses a left-behind body but takes a cow.
 */
package com.dalletia.mycomancy.bloom;

import static com.dalletia.mycomancy.bloom.BloomArmorEventsTest.net;
import static com.dalletia.mycomancy.bloom.BloomArmorEventsTest.wear;
import static com.dalletia.mycomancy.bloom.BloomNetworkRuntimeTest.regen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.entity.ModEntities;
import com.dalletia.mycomancy.entity.PossessedBodyEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The actions not met elsewhere (spore cloud: BloomArmorEventsTest, sense: BloomPressEventsTest, mark: BloomNetworkRuntimeTest, mirror rot: MirrorRotGameTest), each fired by striking a cow. */
public class BloomActionsTest {
    /**
     * Always spawns at y 64, which stands on the y 63 floors these tests lay. No tick runs, so the
     * mob is in the level but has not moved yet.
     */
    public static <T extends Entity> T spawn(TestWorld world, EntityType<T> type, double x, double z) {
        T mob = type.create(world.level);
        mob.setPos(x, 64, z);
        world.level.addFreshEntity(mob);
        return mob;
    }

    /** The player takes the mob with the Possess action, fired by striking it (with 100 ichor to pay for it). */
    public static void possess(TestWorld world, LivingEntity mob) {
        // This replaces whatever chest the player wore and overwrites ichor with 100. After a
        // possess, the chest carries only the possess strand.
        wear(world, net("when_striking", "possess"), 100);
        world.player.attack(mob);
    }

    @Test
    void pullCageAndCallActOnTheStruckMobAndPossessChargesOnlyWhenItHolds() {
        try (TestWorld world = TestWorld.start()) {
            // The stone pad at y 63 keeps the mobs spawned at y 64 from falling.
            for (BlockPos p : BlockPos.betweenClosed(-12, 63, -12, 12, 63, 12)) world.level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
            Zombie thrall = spawn(world, EntityType.ZOMBIE, 2.5, 2.5);
            // The zombie is registered as the player's thrall here, before any strike. The
            // call_thrall step later depends on it.
            world.command("/mycomancy thrall add");
            wear(world, net("when_striking", "hyphal_pull"), 100);
            Cow pulled = spawn(world, EntityType.COW, 8.5, 0.5);
            world.player.attack(pulled);
            world.tick(20);
            assertTrue(pulled.distanceTo(world.player) < 4, "reeled in to " + pulled.distanceTo(world.player));
            // Hyphal pull costs 20. regen adds the ichor the player regained over its ticks so
            // far, at 1 per 10 ticks.
            assertEquals(100 + regen(world) - 20, (int) world.player.getData(ModAttachments.ICHOR));

            wear(world, net("when_striking", "extend_mycelium"), 100);
            Cow caged = spawn(world, EntityType.COW, -6.5, -6.5);
            BlockPos at = caged.blockPosition();
            world.player.attack(caged);
            world.tick(40);
            // The cage leaves the cow's own cell empty and fills the cells two blocks east and
            // three blocks up.
            assertTrue(world.level.getBlockState(at).isAir() && !world.level.getBlockState(at.offset(2, 0, 0)).isAir()
                    && !world.level.getBlockState(at.offset(0, 3, 0)).isAir(), "a cage grows around the cow");

            wear(world, net("when_striking", "call_thrall"), 100);
            Cow quarry = spawn(world, EntityType.COW, 6.5, -6.5);
            world.player.attack(quarry);
            // No tick runs between the strike and the check, so the call moves the thrall and sets
            // its target straight away.
            assertTrue(thrall.distanceTo(quarry) < 3, "called to the quarry: " + thrall.position());
            assertSame(quarry, thrall.getTarget());

            wear(world, net("when_striking", "possess"), 100);
            PossessedBodyEntity shell = spawn(world, ModEntities.POSSESSED_BODY.get(), -6.5, 6.5);
            // A few ticks let the body settle in the level before it is struck.
            world.tick(10);
            int before = world.player.getData(ModAttachments.ICHOR);
            world.player.attack(shell); // a left-behind body is unpossessable: no possession, nothing charged
            // A POSSESSING value of -1 means the player holds no mob.
            assertEquals(-1, (int) world.player.getData(ModAttachments.POSSESSING));
            assertEquals(before, (int) world.player.getData(ModAttachments.ICHOR));
            Cow ridden = spawn(world, EntityType.COW, -2.5, 6.5);
            world.tick(20);
            world.player.attack(ridden); // a cow takes: the player rides it, in control, and pays for its five hearts
            assertEquals(ridden.getId(), (int) world.player.getData(ModAttachments.POSSESSING));
            assertSame(world.player, ridden.getControllingPassenger());
            assertTrue(world.player.getData(ModAttachments.ICHOR) < before, "charged: " + world.player.getData(ModAttachments.ICHOR));
        }
    }
}
