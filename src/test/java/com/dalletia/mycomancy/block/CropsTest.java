/*
 * Plants crops one growth step short of ripe on infected farmland, forces random ticks until they
 * change, and checks what they turn into or drop when broken by the player. A second test sets one
 * wild mushroom directly and one through a player's placement. Breaking both with a hoe shows that
 * a spore sample, stamped with its height and biome, comes only from the wild one.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.SporeSampleData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Crops ripening on infected farmland turn into ergot wheat, violet root and sugar-dense beetroot; a hoe samples wild mushrooms' spores. */
class CropsTest {
    /**
     * Puts infected farmland under pos, plants the young state, and calls randomTick directly up
     * to 500 times until the block changes, then returns what stands there. If nothing changes in
     * 500 tries, the young state is returned.
     */
    static BlockState ripen(TestWorld w, BlockPos pos, BlockState young) {
        w.level.setBlockAndUpdate(pos.below(), ModBlocks.INFECTED_FARMLAND.get().defaultBlockState());
        w.level.setBlockAndUpdate(pos, young);
        // Comparing by reference works because block states are shared instances, so the loop
        // stops at the first change of state.
        for (int i = 0; i < 500 && w.level.getBlockState(pos) == young; i++) young.randomTick(w.level, pos, w.level.random);
        return w.level.getBlockState(pos);
    }

    /**
     * Breaks the block through the player's game mode, so the held item counts, and collects every
     * item entity within one block of pos.
     */
    static List<ItemStack> broken(TestWorld w, BlockPos pos) {
        w.player.gameMode.destroyBlock(pos);
        return w.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void ripeCropsOnInfectedFarmlandTurn() {
        try (TestWorld w = TestWorld.start()) {
            // Wheat and carrots max out at age 7, so age 6 needs exactly one growth step.
            assertTrue(ripen(w, new BlockPos(0, 64, 9), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 6)).is(ModBlocks.ERGOT_WHEAT.get()));
            assertTrue(ripen(w, new BlockPos(3, 64, 9), Blocks.CARROTS.defaultBlockState().setValue(CropBlock.AGE, 6)).is(ModBlocks.VIOLET_ROOT.get()));
            BlockPos beet = new BlockPos(6, 64, 9);
            // Beetroots max out at age 3, so age 2 is one step short; the turned beetroot is only
            // told apart by its drops.
            ripen(w, beet, ((CropBlock) Blocks.BEETROOTS).getStateForAge(2));
            List<ItemStack> drops = broken(w, beet);
            assertTrue(drops.stream().noneMatch(s -> s.is(Items.BEETROOT)), drops.toString());
            // Exactly one sugar-dense beetroot drops, and no plain beetroot at all.
            assertEquals(1, drops.stream().filter(s -> s.is(ModItems.SUGAR_DENSE_BEETROOT.get())).mapToInt(ItemStack::getCount).sum());
        }
    }

    @Test
    void aHoeSamplesAWildMushroomButNotOnePlacedByAPlayer() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos wild = new BlockPos(0, 64, 12), placed = new BlockPos(4, 64, 12);
            w.level.setBlockAndUpdate(wild.below(), ModBlocks.INFECTED_FARMLAND.get().defaultBlockState());
            w.level.setBlockAndUpdate(placed.below(), ModBlocks.INFECTED_FARMLAND.get().defaultBlockState());
            // The wild mushroom is set straight into the world, with no player involved.
            w.level.setBlockAndUpdate(wild, Blocks.RED_MUSHROOM.defaultBlockState());
            // Using a mushroom on the farmland's top face places it through the player, which
            // marks it as placed.
            w.useOn(new ItemStack(Items.RED_MUSHROOM), placed.below(), Direction.UP);
            assertTrue(w.level.getBlockState(placed).is(Blocks.RED_MUSHROOM));
            ItemStack hoe = new ItemStack(Items.IRON_HOE);
            // The hoe goes into the main hand so that destroyBlock breaks both mushrooms with it.
            w.player.setItemInHand(InteractionHand.MAIN_HAND, hoe);
            List<ItemStack> samples = broken(w, wild).stream().filter(s -> s.is(ModItems.SPORE_SAMPLE.get())).toList();
            assertEquals(1, samples.size());
            SporeSampleData data = samples.get(0).get(ModDataComponents.SPORE_SAMPLE_DATA.get());
            // The sample records the y of the broken mushroom, 64, and the biome at that spot.
            assertEquals(64, data.yLevel());
            assertEquals("minecraft:forest", data.biome().toString());
            // The mushroom the player placed yields no sample.
            assertTrue(broken(w, placed).stream().noneMatch(s -> s.is(ModItems.SPORE_SAMPLE.get())));
        }
    }
}
