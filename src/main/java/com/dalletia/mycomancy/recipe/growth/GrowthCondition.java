package com.dalletia.mycomancy.recipe.growth;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * A condition on a substrate bed for growth. Recipes list conditions by type through
 * {@link GrowthConditions#CODEC}; besides {@link #holds}, a condition may act on the world while
 * the bed grows and once it is grown.
 */
public interface GrowthCondition {
	/**
	 * Must return the instance listed in GrowthConditions, or encoding fails as an unlisted
	 * condition.
	 */
	MapCodec<? extends GrowthCondition> codec();

	/** Whether the condition is met for the bed. */
	boolean holds(ServerLevel level, BlockPos bed);

	/** Text describing the condition. */
	Component describe();

	/** Called while the bed is growing; does nothing by default. */
	default void whileGrowing(ServerLevel level, BlockPos bed) {
	}

	/** Called once the bed is grown; does nothing by default. */
	default void whenGrown(ServerLevel level, BlockPos bed) {
	}
}
