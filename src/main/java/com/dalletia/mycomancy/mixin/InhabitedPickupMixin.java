package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.Inhabiting;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While dreaming, what the player picks up goes into the first empty slot of
 * the thrall's hands, never into a slot outside their grid.
 */
@Mixin(Inventory.class)
public class InhabitedPickupMixin {

    @Inject(method = "getFreeSlot", at = @At("HEAD"), cancellable = true)
    private void mycomancy$intoTheHands(CallbackInfoReturnable<Integer> cir) {
        Inventory self = (Inventory) (Object) this;
        if (ModAttachments.inhabiting(self.player)) {
            cir.setReturnValue(Inhabiting.freeHand(self));
        }
    }
}
