/*
 * A block entity that holds only a GeckoLib animation cache, with no saved state and no tick
 * logic. It registers no animation controllers, so the cache is all it supplies to GeckoLib.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class LazulinaBlockEntity extends BlockEntity implements GeoBlockEntity {

	/**
	 * One cache per instance, created with this entity as its owner and handed out by
	 * getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public LazulinaBlockEntity(BlockPos pos, BlockState state) {
		super(com.dalletia.mycomancy.block.ModBlockEntities.LAZULINA.get(), pos, state);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
