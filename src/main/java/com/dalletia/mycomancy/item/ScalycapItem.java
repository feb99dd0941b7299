/*
 * An item that is always enchantable, takes its enchantability from the WOOD_FUNGAL armor
 * material, and counts an enchantment as primary exactly when the fungal chestplate supports it.
 */
package com.dalletia.mycomancy.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public class ScalycapItem extends Item {

    public ScalycapItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        return ModArmorMaterials.WOOD_FUNGAL.value().enchantmentValue();
    }

    // Accepts the enchantments that the fungal chestplate would accept
    @SuppressWarnings("deprecation")
    @Override
    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        Holder<net.minecraft.world.item.Item> chest =
                BuiltInRegistries.ITEM.wrapAsHolder(ModItems.WOOD_FUNGAL_CHESTPLATE.get());
        net.minecraft.world.item.enchantment.Enchantment.EnchantmentDefinition def =
                enchantment.value().definition();
        // An enchantment without a primary item set falls back to true, so support alone is
        // enough.
        return def.supportedItems().contains(chest)
                && def.primaryItems().map(set -> set.contains(chest)).orElse(true);
    }
}
