/*
 * Stops a player whose VACATED_BODY is set from touching entities by cancelling Player.touch at
 * its head. The exception is a player who is both possessing and inhabiting, for whom the vanilla
 * touch still runs.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.data.BodyPose;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A player with a vacated body touches nothing.
 */
@Mixin(Player.class)
public class PossessionTouchMixin {
    @Inject(method = "touch", at = @At("HEAD"), cancellable = true)
    private void mycomancy$nothingReachesAVacatedBody(Entity entity, CallbackInfo ci) {
        Player self = (Player) (Object) this;
        // A possessing player who is inhabiting still touches entities.
        boolean dreaming = self.getData(ModAttachments.POSSESSING) != -1
                && ModAttachments.inhabiting(self);
        // A player whose VACATED_BODY is unset always touches normally, whatever their possession
        // state.
        if (self.getData(ModAttachments.VACATED_BODY).isSet() && !dreaming) {
            ci.cancel();
        }
    }
}
