/*
 * Cancels Sniffer.dropSeed at its head for any sniffer that ModAttachments.isThrall reports as a
 * thrall, so thralls skip the vanilla seed drop while other sniffers drop as usual.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;

import net.minecraft.world.entity.animal.sniffer.Sniffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Thrall sniffers don't drop the vanilla seed.
 */
@Mixin(Sniffer.class)
public class SnifferThrallMixin {
    @Inject(method = "dropSeed", at = @At("HEAD"), cancellable = true)
    private void mycomancy$noVanillaSeedForThrall(CallbackInfo ci) {
        Sniffer self = (Sniffer) (Object) this;
        // Cancelling at the head skips the whole vanilla method body, not just the item spawn.
        if (ModAttachments.isThrall(self)) {
            ci.cancel();
        }
    }
}
