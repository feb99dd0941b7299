// Stand-in for Minecraft's net.minecraft.world.Containers: holds only the members Mycomancy calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    public static void dropContents(Level level, Entity entity, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, entity.getX(), entity.getY(), entity.getZ(), container.getItem(i));
        }
    }

    public static void dropContents(Level level, BlockPos pos, NonNullList<ItemStack> items) {
        for (ItemStack stack : items) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
    }

    /** A container block replaced by another block drops what its block entity holds. */
    public static void dropContentsOnDestroy(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.state.BlockState newState, Level level, BlockPos pos) {
        // Unlike Minecraft, no comparator update for neighbours follows the drop here.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof Container container) dropContents(level, pos, container);
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return;
        double px = x + 0.125 + level.random.nextDouble() * 0.75;
        double py = y + 0.125 + level.random.nextDouble() * 0.75;
        double pz = z + 0.125 + level.random.nextDouble() * 0.75;
        // Drops the whole stack as one item entity, while Minecraft splits it into several
        // entities of 10 to 30 items each.
        ItemEntity item = new ItemEntity(level, px, py, pz, stack.split(stack.getCount()));
        item.setDeltaMovement(level.random.nextGaussian() * 0.05, level.random.nextGaussian() * 0.05 + 0.2, level.random.nextGaussian() * 0.05);
        level.addFreshEntity(item);
    }
}
