/*
 * Lets other code read a living entity's jumping flag by casting to this interface;
 * PossessionMoveMixin reads the player's flag this way.
 */
package com.dalletia.mycomancy.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@code LivingEntity.jumping}. */
@Mixin(LivingEntity.class)
public interface LivingEntityJumpAccessor {

    @Accessor("jumping")
    boolean mycomancy$isJumping();
}
