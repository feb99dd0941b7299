package com.dalletia.mycomancy.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Enchantments lent by a Scalycap socketed in the chest-piece. Each worn wood-fungal armour piece
 * gets the non-curse enchantments of that cap, trimmed to what the piece can take.
 */
public final class BorrowedEnchantments {
    /**
     * The chest slot is in this list, so the chest-piece holding the cap gets stamped like any
     * other piece.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private BorrowedEnchantments() {}

    /** The enchantments stamped onto {@code piece}. */
    public static ItemEnchantments of(ItemStack piece) {
        return piece.getOrDefault(ModDataComponents.BORROWED_ENCHANTMENTS.get(), ItemEnchantments.EMPTY);
    }

    /** Re-stamps every worn armour piece from the cap. */
    public static void spread(Player player) {
        // The cap is read once before the loop, so every slot is stamped from the same set.
        ItemEnchantments lent = fromSockets(player.getItemBySlot(EquipmentSlot.CHEST));
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            // Empty slots and pieces that aren't wood-fungal armour are skipped inside stamp.
            stamp(player.getItemBySlot(slot), lent);
        }
    }

    /** Stamps {@code piece} from the cap in the player's current chest-piece. */
    public static void inherit(Player player, ItemStack piece) {
        stamp(piece, fromSockets(player.getItemBySlot(EquipmentSlot.CHEST)));
    }

    /** The first socketed Scalycap's enchantments minus curses, or none if there is no such cap. */
    private static ItemEnchantments fromSockets(ItemStack chest) {
        ItemContainerContents sockets = chest.get(ModDataComponents.SOCKETS.get());
        if (sockets == null) return ItemEnchantments.EMPTY;
        // Only the first Scalycap counts. Any later ones in the sockets lend nothing.
        for (ItemStack socketed : sockets.nonEmptyItems()) {
            if (!socketed.is(ModItems.SCALYCAP.get())) continue;
            // Curses are removed from a Mutable built from the cap's enchantments, which is then
            // frozen.
            ItemEnchantments.Mutable lent = new ItemEnchantments.Mutable(socketed.getTagEnchantments());
            lent.removeIf(enchantment -> enchantment.is(EnchantmentTags.CURSE));
            return lent.toImmutable();
        }
        return ItemEnchantments.EMPTY;
    }

    /**
     * Writes {@code lent} onto a wood-fungal armour piece, trimmed to what the piece's own item and
     * slot will hold. Only changed pieces get written.
     */
    private static void stamp(ItemStack piece, ItemEnchantments lent) {
        if (!(piece.getItem() instanceof WoodFungalArmorItem armor)) return;
        ItemEnchantments suited = suitedTo(armor, lent);
        // An equal set means no write, so repeated spreads leave unchanged pieces alone.
        if (of(piece).equals(suited)) return;
        // An empty result removes the component rather than storing EMPTY. of() still reads EMPTY
        // through its default.
        if (suited.isEmpty()) {
            piece.remove(ModDataComponents.BORROWED_ENCHANTMENTS.get());
        } else {
            piece.set(ModDataComponents.BORROWED_ENCHANTMENTS.get(), suited);
        }
    }

    /** {@code lent} minus everything this particular piece of this particular slot will not take. */
    private static ItemEnchantments suitedTo(WoodFungalArmorItem piece, ItemEnchantments lent) {
        Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(piece);
        ItemEnchantments.Mutable suited = new ItemEnchantments.Mutable(lent);
        // An enchantment must both support this item and match its slot to stay. For example, a
        // feet-only enchantment is dropped from a helmet.
        suited.removeIf(enchantment ->
                !enchantment.value().definition().supportedItems().contains(holder)
                        || !enchantment.value().matchingSlot(piece.getEquipmentSlot()));
        return suited.toImmutable();
    }
}
