package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.item.RootClawItem;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Vanilla reads "this body is inside a block" as suffocation; that is muted while the entity is
 * burrowing. {@link BurrowCollisionMixin} handles the collision side.
 */
@Mixin(Entity.class)
public class BurrowMixin {

    /**
     * Returning false at HEAD skips vanilla's check, so a burrowing entity counts as not in a wall
     * and takes no suffocation damage.
     */
    @Inject(method = "isInWall", at = @At("HEAD"), cancellable = true)
    private void mycomancy$suppressSuffocationWhenBurrowed(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (RootClawItem.burrowing(self)) cir.setReturnValue(false);
    }
}
