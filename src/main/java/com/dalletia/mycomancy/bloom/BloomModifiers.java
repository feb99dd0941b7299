package com.dalletia.mycomancy.bloom;

import java.util.EnumMap;
import java.util.Map;

/**
 * The modifier blocks set along a strand, each with its dialled value.
 */
public record BloomModifiers(Map<BloomBlockType, Integer> settings) {

    /** No modifier on the strand. */
    public static final BloomModifiers NONE = new BloomModifiers(Map.of());

    public boolean isEmpty() {
        return settings.isEmpty();
    }

    /** A copy with the Nourish value shifted by {@code bias} and clamped to its range; this when the bias is 0. */
    public BloomModifiers nourished(int bias) {
        // A bias of 0 returns this same instance, not a copy.
        if (bias == 0) {
            return this;
        }
        // The EnumMap copy constructor cannot take an empty map that is not already an EnumMap, so
        // the empty case builds from the class.
        EnumMap<BloomBlockType, Integer> shifted = settings.isEmpty()
                ? new EnumMap<>(BloomBlockType.class)
                : new EnumMap<>(settings);
        // An unset Nourish counts as 0, so the bias alone is clamped and stored.
        shifted.put(BloomBlockType.NOURISH, BloomBlockType.NOURISH.valueRange()
                .clamp(valueOf(BloomBlockType.NOURISH) + bias));
        return new BloomModifiers(shifted);
    }

    /** Whether this modifier is set. */
    public boolean has(BloomBlockType modifier) {
        return settings.containsKey(modifier);
    }

    /** The dialled value, or 0 when unset. */
    public int valueOf(BloomBlockType modifier) {
        Integer setting = settings.get(modifier);
        // An unset modifier and one dialled to 0 both give 0 here. Use has to tell them apart.
        return setting != null ? setting : 0;
    }

    /** The dialled value as a fraction of the block's own {@link BloomBlockType#valueRange} ceiling; 0 when unset or valueless. */
    public double fraction(BloomBlockType modifier) {
        BloomBlockType.ValueRange range = modifier.valueRange();
        if (range == null || !settings.containsKey(modifier)) {
            return 0.0;
        }
        // Dividing by the scaled maximum puts a dial at its ceiling at exactly 1.0.
        return range.scale(settings.get(modifier)) / range.scale(range.max());
    }

    /**
     * The summed dial price of every set modifier that the owner block reads at the given value.
     */
    public int priceFor(BloomBlockType owner, int value) {
        int total = 0;
        for (var dial : settings.entrySet()) {
            // Only dials the owner reads at this value add their price.
            if (owner.reads(dial.getKey(), value)) {
                total += dial.getKey().dialPrice(dial.getValue());
            }
        }
        return total;
    }

    /** The dialled value scaled by the modifier's range; 1.0 when unset or valueless. */
    public double scale(BloomBlockType modifier) {
        BloomBlockType.ValueRange range = modifier.valueRange();
        // 1.0 leaves a product unchanged when the modifier is absent.
        return range == null || !settings.containsKey(modifier) ? 1.0 : range.scale(settings.get(modifier));
    }
}
