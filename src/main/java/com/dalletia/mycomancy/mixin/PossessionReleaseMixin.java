/*
 * Keeps a possessing player mounted by answering false from Player.wantsToStopRiding while the
 * player is inhabiting, or while PossessionEvents.mayReleasePossession refuses. Otherwise the
 * vanilla dismount decision runs.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.PossessionEvents;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A possessing player keeps riding while inhabiting, or until
 * {@code PossessionEvents.mayReleasePossession} allows the release.
 */
@Mixin(Player.class)
public class PossessionReleaseMixin {
    @Inject(method = "wantsToStopRiding", at = @At("HEAD"), cancellable = true)
    private void mycomancy$holdOnUntilSneakIsReleased(CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        // A value of -1 means no possession, so ordinary riders dismount as usual.
        if (self.getData(ModAttachments.POSSESSING) == -1) {
            return;
        }
        // Inhabiting takes precedence: even when release is allowed, an inhabiting possessor stays
        // seated.
        if (ModAttachments.inhabiting(self) || !PossessionEvents.mayReleasePossession(self)) {
            cir.setReturnValue(false);
        }
    }
}
