/*
 * Bundles what a body suffered: a damage amount, applied effects and an optional killing damage
 * source. NONE and isNothing() mark the case where all three are zero, empty or null.
 */
package com.dalletia.mycomancy.data;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;

import org.jetbrains.annotations.Nullable;

public record BodyToll(float damage, List<MobEffectInstance> effects, @Nullable DamageSource killedBy) {

    public static final BodyToll NONE = new BodyToll(0.0f, List.of(), null);

    public boolean isNothing() {
        return damage <= 0.0f && effects.isEmpty() && killedBy == null;
    }

    @Nullable
    public DamageSource killedBy() {
        return killedBy;
    }
}
