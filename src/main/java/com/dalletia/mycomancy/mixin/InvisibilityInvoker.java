/*
 * Mixin invoker that lets other code call LivingEntity's updateInvisibilityStatus by casting a
 * living entity to this interface.
 */
package com.dalletia.mycomancy.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes {@code LivingEntity.updateInvisibilityStatus}. */
@Mixin(LivingEntity.class)
public interface InvisibilityInvoker {

    @Invoker("updateInvisibilityStatus")
    void mycomancy$updateInvisibilityStatus();
}
