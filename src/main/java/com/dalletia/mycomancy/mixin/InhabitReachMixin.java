package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a player inhabits a creature, block and entity reach are measured
 * from the creature's eye position instead of the player's.
 */
@Mixin(Player.class)
public class InhabitReachMixin {

    /**
     * Replaces the vanilla check only while inhabiting. The squared distance is tested against the
     * squared range: reach 4.5 plus slack 1.0 gives 5.5, so the limit is 30.25.
     */
    @Inject(method = "canInteractWithBlock", at = @At("HEAD"), cancellable = true)
    private void mycomancy$reachFromTheThrall(BlockPos pos, double slack, CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        Entity thrall = mycomancy$inhabited(self);
        if (thrall == null) {
            return;
        }
        // The distance is taken from the creature's eyes to the nearest point of the block's box.
        double range = self.blockInteractionRange() + slack;
        cir.setReturnValue(new AABB(pos).distanceToSqr(thrall.getEyePosition()) < range * range);
    }

    @Inject(method = "canInteractWithEntity(Lnet/minecraft/world/phys/AABB;D)Z", at = @At("HEAD"), cancellable = true)
    private void mycomancy$touchFromTheThrall(AABB box, double slack, CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        Entity thrall = mycomancy$inhabited(self);
        if (thrall == null) {
            return;
        }
        double range = self.entityInteractionRange() + slack;
        cir.setReturnValue(box.distanceToSqr(thrall.getEyePosition()) < range * range);
    }

    /**
     * The vehicle the player rides, if the player is inhabiting and the
     * vehicle is the entity they possess; otherwise {@code null}.
     */
    private static Entity mycomancy$inhabited(Player player) {
        // Both the inhabiting flag and a matching POSSESSING id are required. Riding any other
        // vehicle while possessing falls back to the player's own reach.
        Entity vehicle = player.getVehicle();
        return vehicle != null
                && ModAttachments.inhabiting(player)
                && player.getData(ModAttachments.POSSESSING) == vehicle.getId()
                ? vehicle : null;
    }
}
