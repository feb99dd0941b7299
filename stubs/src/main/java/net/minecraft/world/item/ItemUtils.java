// Stand-in for Minecraft's net.minecraft.world.item.ItemUtils: holds only the members Mycomancy calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class ItemUtils {
    public static void onContainerDestroyed(ItemEntity container, Iterable<ItemStack> contents) {
        Level level = container.level();
        if (level.isClientSide()) return;
        for (ItemStack stack : contents)
            level.addFreshEntity(new ItemEntity(level, container.getX(), container.getY(), container.getZ(), stack));
    }
}
