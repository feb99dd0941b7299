package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.ModAttachments;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Wood fungal armour. It can't be enchanted directly; its enchantments come from
 * {@link ModDataComponents#BORROWED_ENCHANTMENTS}. Weaves socketed into it are spilled when the item entity is
 * destroyed.
 */
public class WoodFungalArmorItem extends ArmorItem {
    public WoodFungalArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(material, type, properties);
    }

    /** The piece can't be dropped while bit 8 of the player's grown pieces is set. */
    @Override
    public boolean onDroppedByPlayer(ItemStack stack, Player player) {
        // Returning false blocks the drop. Only the bit with value 8 in the grown-pieces mask is
        // tested; the other bits have no effect.
        return (player.getData(ModAttachments.GROWN_PIECES) & 8) == 0;
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // Direct enchanting is refused here and in supportsEnchantment.
        return false;
    }

    /** Spills the socketed items when the item entity is destroyed. */
    @Override
    public void onDestroyed(ItemEntity itemEntity) {
        ItemContainerContents sockets = itemEntity.getItem().get(ModDataComponents.SOCKETS.get());
        if (sockets == null) return;
        // The component comes off the stack before spilling, so the destroyed stack no longer
        // carries the spilled items.
        itemEntity.getItem().remove(ModDataComponents.SOCKETS.get());
        // Only non-empty socket slots are spilled.
        ItemUtils.onContainerDestroyed(itemEntity, sockets.nonEmptyItemsCopy());
    }

    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return false;
    }

    @Override
    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        return false;
    }

    /** The enchantments read off this stack are the borrowed ones. */
    @Override
    public ItemEnchantments getAllEnchantments(ItemStack stack, HolderLookup.RegistryLookup<Enchantment> registry) {
        // Enchantments come only from the borrowed component, never from the stack's own.
        return BorrowedEnchantments.of(stack);
    }

    @Override
    public int getEnchantmentLevel(ItemStack stack, Holder<Enchantment> enchantment) {
        return BorrowedEnchantments.of(stack).getLevel(enchantment);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Glints whenever the borrowed component is present, even if it holds no enchantments.
        return stack.has(ModDataComponents.BORROWED_ENCHANTMENTS.get());
    }
}
