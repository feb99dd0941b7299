/*
 * Sets an inoculation spike on stone, then spawns and possesses a zombie over it using the bloom
 * test helpers. The world is stepped in stages: 5 ticks to trigger capture, 450 to check the hold
 * mid-way and 460 more to pass its end. Each stage reads the player's POSSESSING data, the
 * zombie's BEING_IMPALED data and its thrall status.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomActionsTest;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** An inoculation spike captures a possessed mob over it, holds it frozen for 900 ticks, then makes it the possessor's thrall. */
class SpikeTest {
    @Test
    void aPossessedZombieOverTheSpikeIsImpaledHeldAndMadeTheOwnersThrall() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos spike = new BlockPos(90, 64, 0);
            w.level.setBlockAndUpdate(spike.below(), Blocks.STONE.defaultBlockState());
            w.level.setBlockAndUpdate(spike, ModBlocks.INOCULATION_SPIKE.get().defaultBlockState());
            Zombie zombie = BloomActionsTest.spawn(w, EntityType.ZOMBIE, spike.getX() + 0.5, spike.getZ() + 0.5);
            BloomActionsTest.possess(w, zombie);
            // POSSESSING holds the possessed entity's id, so this confirms possession took before
            // the spike runs.
            assertEquals(zombie.getId(), (int) w.player.getData(ModAttachments.POSSESSING));
            w.tick(5); // the spike looks for a possessed mob every fifth tick
            assertTrue(w.level.getBlockState(spike).getValue(InoculationSpikeBlock.EXTENDED));
            assertEquals(-1, (int) w.player.getData(ModAttachments.POSSESSING)); // the possessor is thrown out
            // At 455 ticks, about mid-hold, the zombie must still be on the spike's block, frozen
            // and marked as impaled.
            w.tick(450);
            assertEquals(spike, zombie.blockPosition());
            assertTrue(zombie.getTicksFrozen() > 0 && zombie.getData(ModAttachments.BEING_IMPALED));
            // 5 + 450 + 460 = 915 ticks, past the 900-tick hold, so the zombie has been turned,
            // released, and the spike retracted.
            w.tick(460);
            assertTrue(ModAttachments.isThrall(zombie));
            assertFalse(zombie.getData(ModAttachments.BEING_IMPALED));
            assertFalse(w.level.getBlockState(spike).getValue(InoculationSpikeBlock.EXTENDED));
        }
    }
}
