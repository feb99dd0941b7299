/*
 * On the client, makes the living-entity renderer treat a frog as shaking while its synced
 * shivering flag is set, in addition to vanilla's own shaking cases.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.entity.IShiverableFrog;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-only because LivingEntityRenderer exists only on the physical client.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(LivingEntityRenderer.class)
public abstract class FrogModelMixin {

    /**
     * Injecting at RETURN lets the check read vanilla's answer from cir first. The result can only
     * change from false to true, and the IShiverableFrog check matches frogs through
     * FrogThrallMixin.
     */
    @Inject(method = "isShaking", at = @At("RETURN"), cancellable = true)
    private <T extends LivingEntity> void mycomancy$shiverFrog(T entity, CallbackInfoReturnable<Boolean> cir) {
        // Keeps vanilla's shaking and adds it for shivering frogs
        if (!cir.getReturnValue() && entity instanceof IShiverableFrog s && s.mycomancy$isShivering()) {
            cir.setReturnValue(true);
        }
    }
}
