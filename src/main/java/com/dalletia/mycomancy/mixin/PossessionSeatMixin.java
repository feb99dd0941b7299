/*
 * Replaces Entity.positionRider for this entity's possessor and then cancels the vanilla seating.
 * The possessor goes to the entity's X and Z, with Y shifted so the two eye heights line up; every
 * other passenger keeps the default placement.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.entity.PossessionEvents;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Seats the possessor so that its eyes sit at the possessed entity's eye height.
 */
@Mixin(Entity.class)
public class PossessionSeatMixin {
    @Inject(method = "positionRider(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity$MoveFunction;)V",
            at = @At("HEAD"), cancellable = true)
    private void mycomancy$seatThemBehindItsEyes(Entity passenger, Entity.MoveFunction callback, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        if (PossessionEvents.possessorOf(self) != passenger) {
            return;
        }
        // Worked example: a mount at Y 64 with eye height 1.5 and a passenger with eye height 1.62
        // seats the passenger at 63.88, so its eyes sit at 65.5.
        callback.accept(passenger,
                self.getX(),
                self.getY() + self.getEyeHeight() - passenger.getEyeHeight(),
                self.getZ());
        ci.cancel();
    }
}
