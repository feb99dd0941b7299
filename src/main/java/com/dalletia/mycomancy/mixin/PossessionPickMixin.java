/*
 * Makes a player unpickable while their POSSESSING value is not -1, by answering false from
 * LivingEntity.isPickable before it runs. Other living entities, and players whose value is -1,
 * get the vanilla answer.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A player who is possessing a mob can't be picked.
 */
@Mixin(LivingEntity.class)
public class PossessionPickMixin {
    @Inject(method = "isPickable", at = @At("HEAD"), cancellable = true)
    private void mycomancy$aVacatedBodyCantBeHit(CallbackInfoReturnable<Boolean> cir) {
        // The mixin targets LivingEntity, so every non-player living entity returns here
        // unchanged.
        if (!((Object) this instanceof Player player)) {
            return;
        }
        if (player.getData(ModAttachments.POSSESSING) != -1) {
            cir.setReturnValue(false);
        }
    }
}
