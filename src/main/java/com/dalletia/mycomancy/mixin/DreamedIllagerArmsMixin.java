package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.entity.Inhabiting;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractIllager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * On the client, an illager whose dreamer is holding something reports itself aggressive so it
 * raises its arms. Targets {@code Mob}, which declares {@code isAggressive}.
 */
@Mixin(Mob.class)
public abstract class DreamedIllagerArmsMixin {

    /**
     * The hook sits on Mob, so every mob passes through. Non-illagers and the server return early
     * with vanilla's value. It only forces true, never false.
     */
    @Inject(method = "isAggressive", at = @At("HEAD"), cancellable = true)
    private void mycomancy$armsOutForTheDreamersHands(CallbackInfoReturnable<Boolean> cir) {
        Mob self = (Mob) (Object) this;
        if (!(self instanceof AbstractIllager) || !self.level().isClientSide) return;
        if (Inhabiting.dreamerHolds(self)) cir.setReturnValue(true);
    }
}
