package com.dalletia.mycomancy.mixin;

import net.minecraft.world.entity.monster.Spider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A spider simulated on this client climbs whenever it runs into a wall.
 */
@Mixin(Spider.class)
public class SpiderClimbMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void mycomancy$climbWhereItIsSimulated(CallbackInfo ci) {
        Spider self = (Spider) (Object) this;
        // Only where the client itself controls the spider's movement.
        if (self.level().isClientSide() && self.isControlledByLocalInstance()) {
            self.setClimbing(self.horizontalCollision);
        }
    }
}
