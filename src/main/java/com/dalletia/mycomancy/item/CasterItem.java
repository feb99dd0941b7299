package com.dalletia.mycomancy.item;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * An item that stores Mycelial Ichor. What the stack can hold comes from the item itself plus
 * Reservoir enchants.
 */
public interface CasterItem {
    /** Amber — the Ichor colour. */
    int ICHOR_AMBER = 0xffaa30;

    /** What this item stores on its own; Reservoir adds 25 per level on top, see {@link #reserveOf}. */
    int reserve();

    static boolean is(ItemStack stack) {
        return stack.getItem() instanceof CasterItem;
    }

    /** The stack's full Ichor capacity — 0 for anything that isn't a caster. */
    static int reserveOf(ItemStack stack) {
        if (!(stack.getItem() instanceof CasterItem caster)) return 0;
        int reservoir = 0;
        for (var entry : stack.getTagEnchantments().entrySet()) {
            // The level is read straight from the entry. If several entries match, the last one
            // wins.
            if (entry.getKey().is(ModEnchantments.RESERVOIR)) reservoir = entry.getIntValue();
        }
        // For example, a reserve of 100 with Reservoir II gives 100 + 2 * 25 = 150.
        return caster.reserve() + reservoir * 25;
    }

    /** The Ichor stored in the stack right now. Stacks with nothing stored just read 0. */
    static int ichor(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.STORED_ICHOR.get(), 0);
    }

    /** Sets the stored Ichor, clamped to the stack's reserve; a no-op off casters. */
    static void setIchor(ItemStack stack, int value) {
        if (!is(stack)) return;
        // The clamp range is 0..reserveOf. A stack that has since lost Reservoir keeps its old
        // value until the next set.
        int clamped = Mth.clamp(value, 0, reserveOf(stack));
        if (clamped != ichor(stack)) { // unchanged values aren't rewritten
            stack.set(ModDataComponents.STORED_ICHOR.get(), clamped);
        }
    }

    /** Filled width of the item-bar, 0..13. */
    static int barWidth(ItemStack stack) {
        int reserve = reserveOf(stack);
        // The min covers stored Ichor above the reserve, and a zero reserve gives 0 instead of
        // dividing by zero. For example, 75 of 150 gives round(6.5) = 7.
        return reserve > 0 ? Math.round(13F * Math.min(ichor(stack), reserve) / reserve) : 0;
    }
}
