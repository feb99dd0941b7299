/*
 * Forces a player invisible whenever LivingEntity.updateInvisibilityStatus runs while their
 * VACATED_BODY attachment is set or RootClawItem reports them hidden underground. Other entities,
 * and players in neither state, go through vanilla's update unchanged. When both conditions clear,
 * vanilla's next update sets visibility again.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.item.RootClawItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a player invisible while their body is vacated or while they are hidden underground,
 * skipping vanilla's own invisibility update.
 */
@Mixin(LivingEntity.class)
public class ForcedInvisibilityMixin {

    @Inject(method = "updateInvisibilityStatus", at = @At("HEAD"), cancellable = true)
    private void mycomancy$forceInvisible(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;

        if (self instanceof Player player) {
            // Either condition alone is enough to keep the player hidden.
            if (player.getData(ModAttachments.VACATED_BODY).isSet() || RootClawItem.hiddenUnderground(player)) {
                self.setInvisible(true);
                // Without the cancel, vanilla would reset the flag from the player's active
                // effects straight afterwards.
                ci.cancel();
            }
            return;
        }
    }
}
