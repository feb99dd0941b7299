/*
 * Reports that a possessed entity does not dismount underwater, so its riders stay on when it is
 * submerged.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.entity.PossessionEvents;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Submersion kicks riders in vanilla; a possession survives submersion. */
@Mixin(Entity.class)
public class PossessionDismountMixin {

    @Inject(method = "dismountsUnderwater", at = @At("HEAD"), cancellable = true)
    private void mycomancy$aPossessionHoldsUnderWater(CallbackInfoReturnable<Boolean> cir) {
        // Entities that are not possessed keep vanilla's answer.
        if (PossessionEvents.possessorOf((Entity) (Object) this) != null) {
            cir.setReturnValue(false);
        }
    }
}
