// Stand-in for Minecraft's net.minecraft.world.effect.HealOrHarmMobEffect: holds only the members Mycomancy calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

/** Instant health or harm; undead (inverted) creatures get the opposite. */
class HealOrHarmMobEffect extends MobEffect {
    private final boolean isHarm;

    HealOrHarmMobEffect(MobEffectCategory category, int color, boolean isHarm) {
        super(category, color);
        this.isHarm = isHarm;
    }

    @Override public boolean isInstantenous() { return true; }
    @Override public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return duration >= 1; }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        applyInstantenousEffect(null, null, entity, amplifier, 1.0);
        return true;
    }

    @Override
    public void applyInstantenousEffect(@Nullable Entity source, @Nullable Entity indirect, LivingEntity entity, int amplifier, double health) {
        if (isHarm == entity.isInvertedHealAndHarm()) {
            entity.heal((float) Math.max(4 << amplifier, 0) * (float) health);
        } else {
            // Unlike Minecraft, amounts are not rounded: a factor of 0.3 hurts 1.8 rather than 2,
            // and a given source gets magic rather than indirect_magic.
            float amount = (float) (6 << amplifier) * (float) health;
            entity.hurt(source == null ? entity.damageSources().magic() : entity.damageSources().source(
                    net.minecraft.world.damagesource.DamageTypes.MAGIC, source, indirect), amount);
        }
    }
}
