/*
 * Mixin accessor that lets mod code call Entity's non-public tryCheckInsideBlocks by casting an
 * entity to this interface.
 */
package com.dalletia.mycomancy.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code Entity.tryCheckInsideBlocks}.
 */
@Mixin(Entity.class)
public interface EntityInsideBlocksInvoker {
    @Invoker("tryCheckInsideBlocks")
    void mycomancy$tryCheckInsideBlocks();
}
