/*
 * A block entity that lets GeckoLib animate the spike block: it builds one animation instance
 * cache tied to itself, returns it on request and registers no controllers.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Holds GeckoLib's animation cache for the spike block; it has no state of its own.
 */
public class BloomSpikeBlockEntity extends BlockEntity implements GeoBlockEntity {
    /**
     * Built once with this block entity as owner and handed back unchanged by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BloomSpikeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BLOOM_SPIKE.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No animation controllers.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
