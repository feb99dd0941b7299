// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager: holds only the members Mycomancy calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Villager extends net.minecraft.world.entity.AgeableMob {
    private final SimpleContainer inventory = new SimpleContainer(8);

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    /** Food and crops lying within reach, while a slot of its inventory is free. */
    @Override
    public boolean wantsToPickUp(ItemStack stack) {
        return (stack.is(Items.BREAD) || stack.is(Items.POTATO) || stack.is(Items.BEETROOT) || stack.is(Items.WHEAT))
                && inventory.getItems().stream().anyMatch(ItemStack::isEmpty);
    }

    @Override
    protected void pickUpItem(ItemEntity item) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) continue;
            inventory.setItem(i, item.getItem());
            item.discard();
            return;
        }
    }
}
