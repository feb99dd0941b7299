/*
 * Gives vanilla Frog a synced shivering flag, which FrogModelMixin reads on the client to shake
 * the model. It also cancels the frog's server AI step for frogs marked as thralls. The flag is
 * allocated as an extra synched data entry, given a default of false while the frog is built, and
 * reached through IShiverableFrog so code outside mixins can read or set it.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.IShiverableFrog;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.animal.frog.Frog;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds client-synchronized shivering state to vanilla Frog for the FrogModelMixin,
 * and stops thrall frogs from running the vanilla server AI.
 */
@Mixin(Frog.class)
public abstract class FrogThrallMixin implements IShiverableFrog {

    @Unique
    private static final EntityDataAccessor<Boolean> MYCOMANCY$IS_SHIVERING =
            SynchedEntityData.defineId(Frog.class, EntityDataSerializers.BOOLEAN);

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void mycomancy$defineShiverData(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Each data id allocated for the class needs a default defined here, and false means a new
        // frog starts without shivering.
        builder.define(MYCOMANCY$IS_SHIVERING, false);
    }

    @Override
    public boolean mycomancy$isShivering() {
        // Reads the synched value, so on the client it reflects the last value the server set.
        return ((Frog) (Object) this).getEntityData().get(MYCOMANCY$IS_SHIVERING);
    }

    @Override
    public void mycomancy$setShivering(boolean shivering) {
        ((Frog) (Object) this).getEntityData().set(MYCOMANCY$IS_SHIVERING, shivering);
    }

    // Thralls skip the vanilla frog server AI step
    @Inject(method = "customServerAiStep", at = @At("HEAD"), cancellable = true)
    private void mycomancy$suppressBrainForThrall(CallbackInfo ci) {
        Frog self = (Frog) (Object) this;
        // Cancelling at HEAD skips the whole vanilla server AI step for thrall frogs, while other
        // frogs run it as usual.
        if (ModAttachments.isThrall(self)) {
            ci.cancel();
        }
    }
}
