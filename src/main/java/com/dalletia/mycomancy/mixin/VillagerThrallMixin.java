/*
 * Makes Villager.wantsToPickUp answer false for thrall villagers, checked through
 * ModAttachments.isThrall at the method's head. Other villagers get the vanilla answer for the
 * offered stack.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Thrall villagers don't want to pick up items.
 */
@Mixin(Villager.class)
public class VillagerThrallMixin {
    @Inject(method = "wantsToPickUp", at = @At("HEAD"), cancellable = true)
    private void mycomancy$noPickupWhenThrall(ItemStack pStack, CallbackInfoReturnable<Boolean> cir) {
        Villager self = (Villager) (Object) this;
        if (ModAttachments.isThrall(self)) {
            // The stack is never inspected, so a thrall refuses every item, whatever it is.
            cir.setReturnValue(false);
        }
    }
}
