/*
 * Builds a fungal stump on a stone pad, drops items onto it as loose stacks, and reads back what
 * lies near it after some ticks. Every test runs placeFungalStump first. drop and lying work on
 * the fixed POS and a box around it, so a test discards everything nearby before reusing the
 * stump. Two tests use the stump with an empty hand part-way through a craft and check that the
 * inputs come back.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.MutatedStrandData;
import com.dalletia.mycomancy.item.SporeSampleData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** An oak stump given a spore print becomes a fungal stump (with its advancement), whose workbench crafts what lands on it. */
class StumpTest {
    /**
     * POS is one block above FLOOR, where the stump lands when its item is used on FLOOR's top
     * face.
     */
    static final BlockPos FLOOR = new BlockPos(8, 63, 8), POS = FLOOR.above();

    static void drop(TestWorld w, ItemStack stack) {
        // The stack spawns 0.8 above the block's base with no velocity, so it falls straight onto
        // the stump.
        w.level.addFreshEntity(new ItemEntity(w.level, POS.getX() + 0.5, POS.getY() + 0.8, POS.getZ() + 0.5, stack, 0, 0, 0));
    }

    static List<ItemStack> lying(TestWorld w) {
        // The box is 3 blocks larger on every side, so output that scatters off the stump is still
        // found.
        return w.level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(3)).stream().map(ItemEntity::getItem).toList();
    }

    static void placeFungalStump(TestWorld w) {
        // A 9 by 9 stone pad centred on FLOOR, x and z from 4 to 12.
        BlockPos.betweenClosed(FLOOR.offset(-4, 0, -4), FLOOR.offset(4, 0, 4)).forEach(p -> w.level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState()));
        w.useOn(new ItemStack(ModItems.OAK_STUMP.get()), FLOOR, Direction.UP);
        ItemStack print = new ItemStack(ModItems.SPORE_PRINT.get());
        w.useOn(print, POS, Direction.UP);
        // An emptied print shows the stump accepted and consumed it; the 400 ticks that follow
        // give the conversion time to finish.
        assertTrue(print.isEmpty());
        w.tick(400);
    }

    static void dropSamples(TestWorld w, int count) {
        String[] biomes = {"plains", "forest", "desert"};
        // Each row holds temperature, downfall and y level, the last stored as a float and cast
        // back to int.
        float[][] climate = {{0.8f, 0.4f, 64}, {0.5f, 0.8f, 70}, {2.0f, 0.0f, -10}};
        for (int i = 0; i < 3; i++) {
            ItemStack sample = new ItemStack(ModItems.SPORE_SAMPLE.get());
            sample.set(ModDataComponents.SPORE_SAMPLE_DATA.get(), new SporeSampleData(climate[i][0], climate[i][1],
                    (int) climate[i][2], ResourceLocation.withDefaultNamespace(biomes[i])));
            sample.setCount(count);
            drop(w, sample);
        }
    }

    @Test
    void sporePrintConvertsTheStumpWhichCraftsASubstrate() {
        try (TestWorld w = TestWorld.start()) {
            placeFungalStump(w);
            assertTrue(w.player.getAdvancements().getOrStartProgress(w.server.getAdvancements()
                    .get(ResourceLocation.parse("mycomancy:story/oak_stump_conversion"))).isDone());
            assertEquals(Direction.NORTH, w.level.getBlockState(POS).getValue(FungalStumpBlock.FACING));
            drop(w, new ItemStack(Items.OAK_LOG));
            drop(w, new ItemStack(Items.RED_MUSHROOM));
            // After 120 ticks the log and mushroom must be used up, leaving exactly one stack
            // nearby: the substrate.
            w.tick(120);
            List<ItemStack> out = lying(w);
            assertEquals(1, out.size(), out.toString());
            assertTrue(out.get(0).is(ModItems.WOOD_SUBSTRATE.get()));
        }
    }

    @Test
    void threeBiomesMakeAnAveragedStrandAndUseMidCraftGivesTheSamplesBack() {
        try (TestWorld w = TestWorld.start()) {
            placeFungalStump(w);
            dropSamples(w, 1);
            w.tick(20);
            // Using the stump 20 ticks in interrupts the craft started by the samples, and all
            // three come back as stacks carrying sample data.
            w.useOn(ItemStack.EMPTY, POS, Direction.UP);
            assertEquals(3, lying(w).stream().filter(s -> s.has(ModDataComponents.SPORE_SAMPLE_DATA.get())).count());
            // Everything nearby is discarded so the second run starts from only the freshly
            // dropped samples.
            w.level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(3)).forEach(ItemEntity::discard);
            dropSamples(w, 1);
            w.tick(120);
            List<ItemStack> out = lying(w);
            assertEquals(1, out.size(), out.toString());
            MutatedStrandData strand = out.get(0).get(ModDataComponents.MUTATED_STRAND_DATA.get());
            // Expected values are the plain means of the three samples: temperature (0.8 + 0.5 +
            // 2.0) / 3 = 1.1, downfall (0.4 + 0.8 + 0.0) / 3 = 0.4, and y level (64 + 70 - 10) / 3
            // ≈ 41.3, within the given tolerances.
            assertEquals(1.1f, strand.temperature(), 0.051f);
            assertEquals(0.4f, strand.downfall(), 0.051f);
            assertEquals(41, strand.yLevel(), 3);
        }
    }

    @Test
    void useMidCraftGivesBackExactlyWhatTheCraftTook() {
        try (TestWorld w = TestWorld.start()) {
            placeFungalStump(w);
            // Stacks of two: the strand takes one of each, so six samples come back, not nine.
            dropSamples(w, 2);
            w.tick(20);
            w.useOn(ItemStack.EMPTY, POS, Direction.UP);
            // Counts are summed rather than entities counted, so the returned and untouched
            // samples may be split across stacks in any way.
            assertEquals(6, lying(w).stream().filter(s -> s.has(ModDataComponents.SPORE_SAMPLE_DATA.get()))
                    .mapToInt(ItemStack::getCount).sum());
            w.level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(3)).forEach(ItemEntity::discard);
            // A named log comes back with its name.
            ItemStack log = new ItemStack(Items.OAK_LOG);
            log.set(DataComponents.CUSTOM_NAME, Component.literal("Heartwood"));
            drop(w, log);
            drop(w, new ItemStack(Items.RED_MUSHROOM));
            w.tick(20);
            w.useOn(ItemStack.EMPTY, POS, Direction.UP);
            // Any nearby oak log with a custom name passes; whether the mushroom comes back is not
            // checked.
            assertTrue(lying(w).stream().anyMatch(s -> s.is(Items.OAK_LOG) && s.has(DataComponents.CUSTOM_NAME)), lying(w).toString());
        }
    }
}
