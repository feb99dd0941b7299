package com.dalletia.mycomancy.bloom;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

/**
 * What a spell costs: the sap a strand burns per heart of life
 * ({@link BloomBlockType#ichorPerHeart()}), times the head's cost share,
 * rounded up.
 *
 * <p>Two numbers, because the price isn't one number: what the spell costs at
 * its dearest ({@link #most}) and what it costs at its cheapest
 * ({@link #least}).
 */
public final class BloomCost {
    private BloomCost() {}

    /**
     * The dearest the spell's price can get: every block and every alternative
     * branch, priced in full.
     */
    public static int most(PlacedBloomBlock head) {
        return most(head, head.type.costShare());
    }

    /**
     * The cheapest it can end: the strand is walked up to the first deferring
     * block, and a gate counts only the cheaper of its two arms.
     */
    public static int least(PlacedBloomBlock head) {
        return least(head, head.type.costShare());
    }

    /**
     * Walks the main strand and every alternative branch in full. Each block is rounded up on its
     * own, so the sum can exceed one rounding of the whole. For example, two blocks of price 3 at
     * share 0.5 give 2 + 2 = 4, not ceil(3) = 3.
     */
    private static int most(@Nullable PlacedBloomBlock head, double share) {
        int total = 0;
        for (PlacedBloomBlock block = head; block != null; block = block.next) {
            total += price(block, share, false);
            if (block.alt != null) total += most(block.alt, share);
        }
        return total;
    }

    /**
     * @return the cheapest the spell can end, with each block at its
     *         discounted price; nothing past a deferring block is counted.
     */
    private static int least(@Nullable PlacedBloomBlock head, double share) {
        int total = 0;
        for (PlacedBloomBlock block = head; block != null; block = block.next) {
            total += price(block, share, true);
            if (block.type.kind() == BloomBlockType.Kind.GATE) {
                // Only one arm of a gate runs, so the floor takes the cheaper one.
                return total
                        + Math.min(least(block.next, share), least(block.alt, share));
            }
            // The deferring block's own price is counted before the walk stops.
            if (block.type.defers()) break;
        }
        return total;
    }

    /** One block's toll: its price with the dials that follow it, scaled by
     *  the share. Prices of zero or less are returned unscaled.
     *
     *  <p>{@code cheapest} applies the block's inanimate discount before the
     *  share. */
    private static int price(PlacedBloomBlock block, double share, boolean cheapest) {
        int dials = 0;
        // A dial type counts ONCE, however often it follows the block.
        EnumSet<BloomBlockType> seen = EnumSet.noneOf(BloomBlockType.class);
        // Only the modifiers directly after the block count. The first non-modifier ends the run.
        for (PlacedBloomBlock dial = block.next; dial != null
                && dial.type.kind() == BloomBlockType.Kind.MODIFIER; dial = dial.next) {
            // A dial the block doesn't read amplifies nothing, so it charges nothing.
            if (seen.add(dial.type) && block.type.reads(dial.type, block.value))
                dials += dial.type.dialPrice(dial.value);
        }
        int price = block.type.priceWith(block.value, dials);
        if (cheapest && price > 0) {
            // Two separate ceilings apply. For example, price 5 with inanimate share 0.5 gives 3,
            // then share 0.5 gives 2.
            price = (int) Math.ceil(price * block.type.inanimateShare());
        }
        return price <= 0 ? price : (int) Math.ceil(price * share);
    }

    /**
     * The life this spell draws per heart, times the head's
     * {@link BloomBlockType#costShare}, rounded up on the whole.
     */
    public static int perHeart(PlacedBloomBlock head) {
        // Unlike price(), this rounds once on the whole rate. For example, rates 1 + 1 at share
        // 0.25 give ceil(0.5) = 1, where per-block rounding would give 2.
        return (int) Math.ceil(rate(head) * head.type.costShare());
    }

    /**
     * Counts every block and every alternative branch, like most().
     */
    private static int rate(@Nullable PlacedBloomBlock head) {
        int rate = 0;
        for (PlacedBloomBlock block = head; block != null; block = block.next) {
            rate += block.type.ichorPerHeart();
            if (block.alt != null) rate += rate(block.alt);
        }
        return rate;
    }

    /**
     * Does this head have anything to price at all? It must be a head, and its
     * strand must reach an action or a deferring block.
     */
    public static boolean priceable(PlacedBloomBlock head) {
        return head.type.kind().isHead() && works(head);
    }

    /** True when the strand, or any of its alternative branches, holds an
     *  action or a deferring block. */
    private static boolean works(PlacedBloomBlock head) {
        for (PlacedBloomBlock block = head; block != null; block = block.next) {
            // Any action or deferring block, at any depth of alternatives, is enough. An empty
            // strand gives false.
            if (block.type.kind() == BloomBlockType.Kind.ACTION || block.type.defers()) return true;
            if (block.alt != null && works(block.alt)) return true;
        }
        return false;
    }
}
