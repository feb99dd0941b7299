// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager: holds only the members Mycomancy calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

public class Villager extends net.minecraft.world.entity.AgeableMob {
    private final SimpleContainer inventory = new SimpleContainer(8);

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    /** Food and crops lying within reach, while a slot of its inventory is free. */
    @Override
    public boolean wantsToPickUp(ItemStack stack) {
        return (stack.is(Items.BREAD) || stack.is(Items.POTATO) || stack.is(Items.BEETROOT) || stack.is(Items.WHEAT))
                && inventory.getItems().stream().anyMatch(ItemStack::isEmpty);
    }

    /** What it wants and walks over goes into its eight-slot inventory. */
    @Override
    protected void pickUpItem(ItemEntity item) {
        ItemStack left = HopperBlockEntity.addItem(null, inventory, item.getItem().copy(), null);
        if (left.isEmpty()) item.discard(); else item.setItem(left);
    }
}
