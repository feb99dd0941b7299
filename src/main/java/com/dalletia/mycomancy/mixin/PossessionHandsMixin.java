/*
 * Client-side counterpart of PossessionActionsMixin: it blocks LocalPlayer.drop while the player
 * possesses without inhabiting.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** While possessing without inhabiting, the local player cannot drop items. */
@Mixin(LocalPlayer.class)
public class PossessionHandsMixin {

    @Inject(method = "drop(Z)Z", at = @At("HEAD"), cancellable = true)
    private void mycomancy$keepHoldOfItWhilePossessing(boolean fullStack, CallbackInfoReturnable<Boolean> cir) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        // Returning false reports that nothing dropped. Players who are inhabiting, or whose
        // POSSESSING value is -1, drop items normally.
        if (self.getData(ModAttachments.POSSESSING) != -1 && !ModAttachments.inhabiting(self)) {
            cir.setReturnValue(false);
        }
    }
}
