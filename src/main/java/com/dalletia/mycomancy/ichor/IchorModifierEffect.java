package com.dalletia.mycomancy.ichor;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Mob effect that changes the carrier's ichor bounds.
 * maxBonus adds to max (can be negative), minBonus adds to the floor.
 */
public class IchorModifierEffect extends MobEffect {

    private final int maxBonusPerLevel;
    private final int minBonusPerLevel;

    public IchorModifierEffect(MobEffectCategory category, int color,
                               int maxBonusPerLevel, int minBonusPerLevel) {
        super(category, color);
        this.maxBonusPerLevel = maxBonusPerLevel;
        this.minBonusPerLevel = minBonusPerLevel;
    }

    /** Bonus to max ichor capacity for the given amplifier (can be negative). */
    public int getMaxBonus(int amplifier) {
        // Amplifier 0 is level I. For example, 25 per level at amplifier 1 gives 50.
        return maxBonusPerLevel * (amplifier + 1);
    }

    /** Bonus to minimum ichor (floor; usually positive). */
    public int getMinBonus(int amplifier) {
        // For example, 10 per level at amplifier 2 gives 30, which is later clamped to max.
        return minBonusPerLevel * (amplifier + 1);
    }
}
