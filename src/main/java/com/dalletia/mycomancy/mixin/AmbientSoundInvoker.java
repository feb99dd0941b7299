/*
 * Mixin accessor that lets mod code call Mob's protected getAmbientSound by casting any mob to
 * this interface.
 */
package com.dalletia.mycomancy.mixin;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the mob's own ambient sound.
 */
@Mixin(Mob.class)
public interface AmbientSoundInvoker {
    @Invoker("getAmbientSound")
    SoundEvent mycomancy$getAmbientSound();
}
