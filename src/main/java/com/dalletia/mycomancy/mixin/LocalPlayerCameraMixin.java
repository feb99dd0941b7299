/*
 * Forces the local player's isControlledCamera to report true whenever a possession is recorded on
 * it.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** While possessing, the local player keeps control of the camera. */
@Mixin(LocalPlayer.class)
public class LocalPlayerCameraMixin {

    @Inject(method = "isControlledCamera", at = @At("HEAD"), cancellable = true)
    private void mycomancy$possessionStillHoldsTheKeys(CallbackInfoReturnable<Boolean> cir) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        // A POSSESSING value of -1 means no possession, and then the vanilla check runs unchanged.
        // Any other value skips that check.
        if (self.getData(ModAttachments.POSSESSING) != -1) {
            cir.setReturnValue(true);
        }
    }
}
