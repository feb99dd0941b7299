package com.dalletia.mycomancy.ichor;

import net.minecraft.world.item.ItemStack;

/**
 * An item that changes a player's ichor bounds while worn or socketed.
 */
public interface IIchorModifier {
    /** Bonus to max ichor while the item is worn or socketed */
    default int getIchorMaxBonus(ItemStack stack) { return 0; }

    /** Bonus to minimum ichor while the item is worn */
    default int getIchorMinBonus(ItemStack stack) { return 0; }
}
