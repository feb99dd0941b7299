package com.dalletia.mycomancy.mixin;

import net.minecraft.world.entity.WalkAnimationState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * `WalkAnimationState` keeps its step position and its speeds private; this reads and
 * writes them.
 */
@Mixin(WalkAnimationState.class)
public interface WalkAnimationAccessor {
    @Accessor("speedOld")
    float mycomancy$speedOld();

    @Accessor("speedOld")
    void mycomancy$setSpeedOld(float value);

    @Accessor("speed")
    void mycomancy$setSpeed(float value);

    @Accessor("position")
    void mycomancy$setPosition(float value);
}
