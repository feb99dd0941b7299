package com.dalletia.mycomancy.item;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * An item that always reads as having Reservoir at RESERVOIR_LEVEL,
 * whatever its enchantment component holds.
 */
public class ParasiteItem extends Item {

    /** The Reservoir level this item always reports. */
    public static final int RESERVOIR_LEVEL = 4;

    public ParasiteItem(Properties props) {
        super(props);
    }

    @Override
    public int getEnchantmentLevel(ItemStack stack, Holder<Enchantment> enchantment) {
        // Reservoir always reads as RESERVOIR_LEVEL, whether the stored level is higher, lower or
        // absent.
        return enchantment.is(ModEnchantments.RESERVOIR)
                ? RESERVOIR_LEVEL
                : super.getEnchantmentLevel(stack, enchantment);
    }

    /** Adds Reservoir to the full enchantment list as well. */
    @Override
    public ItemEnchantments getAllEnchantments(ItemStack stack, HolderLookup.RegistryLookup<Enchantment> lookup) {
        // Starts from the stored enchantments so they are kept alongside Reservoir.
        ItemEnchantments.Mutable all = new ItemEnchantments.Mutable(super.getAllEnchantments(stack, lookup));
        // If Reservoir is missing from the lookup, the list omits it, though getEnchantmentLevel
        // still reports RESERVOIR_LEVEL.
        lookup.get(ModEnchantments.RESERVOIR)
                .ifPresent(reservoir -> all.set(reservoir, RESERVOIR_LEVEL));
        return all.toImmutable();
    }
}
