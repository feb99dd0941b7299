/*
 * Builds a three-block plasmodium line on stone and sets its ends by using them with an empty
 * hand. It then feeds the input end from three sources at once: a chest to its west, a loose stack
 * on it and a chicken standing on it. After 40 ticks it checks the chest east of the output end,
 * the stack left behind and where the chicken stands.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** A plasmodium line set to input and output carries loose items (8 a beat), a chest's items and a small mob to the far end. */
class PlasmodiumTest {
    @Test
    void inputCarriesItemsChestContentsAndAChickenToTheOutputChest() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos in = new BlockPos(10, 64, 0), out = in.offset(2, 0, 0);
            for (int x = 0; x < 3; x++) {
                w.level.setBlockAndUpdate(in.offset(x, -1, 0), Blocks.STONE.defaultBlockState());
                // Each plasmodium item is used on the top of the stone, so the line lies at y 64
                // from x 10 to 12.
                w.useOn(new ItemStack(ModItems.PLASMODIUM.get()), in.offset(x, -1, 0), Direction.UP);
            }
            // The input end takes one use and the output end two, which the assertion below
            // confirms leaves it in OUTPUT mode.
            w.useOn(ItemStack.EMPTY, in, Direction.UP);
            w.useOn(ItemStack.EMPTY, out, Direction.UP);
            w.useOn(ItemStack.EMPTY, out, Direction.UP);
            assertEquals(PlasmodiumMode.OUTPUT, w.level.getBlockState(out).getValue(PlasmodiumBlock.MODE));
            w.level.setBlockAndUpdate(in.relative(Direction.WEST), Blocks.CHEST.defaultBlockState());
            w.level.setBlockAndUpdate(out.relative(Direction.EAST), Blocks.CHEST.defaultBlockState());
            ((ChestBlockEntity) w.level.getBlockEntity(in.relative(Direction.WEST))).setItem(0, new ItemStack(Items.DIRT, 20));
            // Zero velocity keeps the stack on the input block instead of drifting off it.
            w.level.addFreshEntity(new ItemEntity(w.level, in.getX() + 0.5, in.getY() + 0.1, in.getZ() + 0.5, new ItemStack(Items.COBBLESTONE, 10), 0, 0, 0));
            Chicken chicken = EntityType.CHICKEN.create(w.level);
            // With AI off the chicken cannot walk away, so any movement comes from the line.
            chicken.setNoAi(true);
            chicken.moveTo(in.getX() + 0.5, in.getY(), in.getZ() + 0.5, 0, 0);
            w.level.addFreshEntity(chicken);
            w.tick(40);
            ChestBlockEntity target = (ChestBlockEntity) w.level.getBlockEntity(out.relative(Direction.EAST));
            // Only 8 of each item kind arrive within 40 ticks: 10 loose cobblestone minus 8 leaves
            // the 2 asserted below, and 20 dirt in the chest yields 8 delivered.
            assertEquals(8, target.countItem(Items.COBBLESTONE));
            assertEquals(8, target.countItem(Items.DIRT));
            // The leftover stack is looked up inside the input block's box, and get(0) takes it as
            // the one entity there.
            assertEquals(2, w.level.getEntitiesOfClass(ItemEntity.class, new AABB(in)).get(0).getItem().getCount());
            // The chicken ends on the output block itself, not in the chest past it.
            assertEquals(out, chicken.blockPosition());
        }
    }
}
