/*
 * Sends server-side instant heal or harm effects aimed at a possessing player to the creature they
 * possess instead. It does this by calling the same effect again with the creature as the target
 * and cancelling the original call.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.entity.PossessionEvents;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Instant heal or harm effects aimed at a possessing player are applied to
 * the possessed creature instead, on the server side.
 */
@Mixin(targets = "net.minecraft.world.effect.HealOrHarmMobEffect")
public class PossessedInstantEffectMixin {

    @Inject(method = "applyInstantenousEffect", at = @At("HEAD"), cancellable = true)
    private void mycomancy$intoTheCreature(@Nullable Entity source, @Nullable Entity indirectSource,
                                           LivingEntity target, int amplifier, double health, CallbackInfo ci) {
        // Non-player targets and client-side calls go to vanilla unchanged.
        if (!(target instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        // The result is null when the player possesses nothing, and then the player takes the
        // effect as usual.
        LivingEntity creature = PossessionEvents.possessedBy(player);
        if (creature == null) {
            return;
        }
        ((MobEffect) (Object) this).applyInstantenousEffect(source, indirectSource, creature, amplifier, health);
        // Cancelling keeps the player from also taking the effect.
        ci.cancel();
    }
}
