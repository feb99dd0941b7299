package com.dalletia.mycomancy.mixin;

import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Reaches the arrow a skeleton would fire. {@code getArrow} is protected.
 */
@Mixin(AbstractSkeleton.class)
public interface SkeletonArrowInvoker {
    @Invoker("getArrow")
    AbstractArrow mycomancy$getArrow(ItemStack ammoItem, float distanceFactor, ItemStack weapon);
}
