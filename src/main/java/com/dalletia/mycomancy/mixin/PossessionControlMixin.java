/*
 * Makes the possessing player the controlling passenger of a possessed mob, so ridden travel,
 * including PossessionMoveMixin's travelRidden hook, is driven by that player.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.entity.PossessionEvents;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The possessing player is the controlling passenger of a possessed mob. */
@Mixin(Mob.class)
public class PossessionControlMixin {

    @Inject(method = "getControllingPassenger", at = @At("HEAD"), cancellable = true)
    private void mycomancy$possessorTakesTheWheel(CallbackInfoReturnable<LivingEntity> cir) {
        Player possessor = PossessionEvents.possessorOf((Mob) (Object) this);
        // With no possessor, vanilla's choice of passenger stands.
        if (possessor != null) {
            cir.setReturnValue(possessor);
        }
    }
}
