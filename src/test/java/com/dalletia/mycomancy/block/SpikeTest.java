package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * C7: an inoculation spike holds its impaled mob frozen for 900 ticks, then makes it the owner's thrall. The capture starts from a possessed mob, which needs PossessionControlMixin (not applied here),
 * so the test starts at the impalement the capture begins.
 */
class SpikeTest {
    @Test
    void impaledZombieIsHeldThenBecomesTheOwnersThrall() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos spike = new BlockPos(90, 64, 0);
            w.level.setBlockAndUpdate(spike.below(), Blocks.STONE.defaultBlockState());
            w.level.setBlockAndUpdate(spike, ModBlocks.INOCULATION_SPIKE.get().defaultBlockState().setValue(InoculationSpikeBlock.EXTENDED, true));
            Zombie zombie = EntityType.ZOMBIE.create(w.level);
            zombie.moveTo(spike.getX() + 3.5, spike.getY(), spike.getZ() + 0.5, 0, 0);
            w.level.addFreshEntity(zombie);
            ((InoculationSpikeBlockEntity) w.level.getBlockEntity(spike)).startImpalement(zombie.getId(), zombie.getUUID(), w.player.getUUID().toString());
            w.tick(450);
            assertEquals(spike, zombie.blockPosition());
            assertTrue(zombie.getTicksFrozen() > 0 && zombie.getData(ModAttachments.BEING_IMPALED));
            w.tick(460);
            assertTrue(ModAttachments.isThrall(zombie));
            assertFalse(zombie.getData(ModAttachments.BEING_IMPALED));
            assertFalse(w.level.getBlockState(spike).getValue(InoculationSpikeBlock.EXTENDED));
        }
    }
}
