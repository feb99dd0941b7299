package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.entity.ThrallEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A creeper that explodes reports its death to {@link ThrallEvents#died} on the server.
 */
@Mixin(Creeper.class)
public abstract class CreeperThrallBlastMixin {

    /**
     * Injecting at TAIL runs the report after vanilla's explosion code has finished.
     */
    @Inject(method = "explodeCreeper", at = @At("TAIL"))
    private void mycomancy$thrallDiesInItsBlast(CallbackInfo ci) {
        Creeper self = (Creeper) (Object) this;
        // The level check skips the client copy of the creeper, so ThrallEvents.died only ever
        // receives a ServerLevel.
        if (self.level() instanceof ServerLevel level) ThrallEvents.died(level, self);
    }
}
