/*
 * Covers a 33×33 area from y 40 to 63 with rooted dirt, wakes an empty core at (2, 64, 2) with a
 * mutated strand, and waits up to 200 ticks for the first RisingBlock entity near it. That
 * entity's target cell, read from its saved "to" tag, must be above it and still air. Forty ticks
 * later the entity must be gone and its carried state must sit at the target, which shows that
 * dome blocks rise and then set down.
 */
package com.dalletia.mycomancy.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.MutatedStrandData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The blocks of a waking core's dome rise from the core's height and set down at their cells. */
class RisingBlockTest {
    @Test
    void aWakingCoreRaisesItsDomeOnRisingBlocks() {
        try (TestWorld w = TestWorld.start()) {
            // Flag 2 sends the blocks to clients without neighbour updates, which keeps filling
            // 33×33×24 cells quick.
            for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) for (int y = 40; y < 64; y++)
                w.level.setBlock(new BlockPos(x, y, z), Blocks.ROOTED_DIRT.defaultBlockState(), 2);
            BlockPos at = new BlockPos(2, 64, 2);
            w.level.setBlock(at, ModBlocks.EMPTY_CORE.get().defaultBlockState(), 3);
            ItemStack strand = new ItemStack(ModItems.MUTATED_STRAND_SPORE.get());
            strand.set(ModDataComponents.MUTATED_STRAND_DATA.get(), new MutatedStrandData(1.2f, 0.4f, 64));
            // The strand used on the core's top face wakes it.
            w.useOn(strand, at, Direction.UP);
            List<RisingBlock> rising = List.of();
            // Stops polling as soon as any RisingBlock appears within 16 blocks of the core.
            for (int t = 0; t < 200 && rising.isEmpty(); t++) {
                w.tick(1);
                rising = w.level.getEntitiesOfClass(RisingBlock.class, new AABB(at).inflate(16));
            }
            assertFalse(rising.isEmpty());
            RisingBlock first = rising.getFirst();
            net.minecraft.nbt.CompoundTag saved = new net.minecraft.nbt.CompoundTag();
            // The target cell is only reachable through the saved tag, where it is stored as a
            // packed long under "to".
            first.saveWithoutId(saved);
            BlockPos to = BlockPos.of(saved.getLong("to"));
            // The target lies above the entity and is still empty while the block is on its way.
            assertTrue(to.getY() > first.getY() && w.level.getBlockState(to).isAir());
            w.tick(40);
            assertTrue(first.isRemoved());
            // The block set at the target is exactly the state the entity carried.
            assertEquals(first.state(), w.level.getBlockState(to));
        }
    }
}
