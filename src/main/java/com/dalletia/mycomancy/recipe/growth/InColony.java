/*
 * A condition with no parameters that holds when the bed position lies inside the level's colony
 * space, as returned by ColonySpace.get.
 */
package com.dalletia.mycomancy.recipe.growth;

import com.dalletia.mycomancy.block.ColonySpace;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** The bed lies within the colony space. */
public record InColony() implements GrowthCondition {

	/**
	 * MapCodec.unit reads and writes no fields, so the recipe entry holds only its type. Every
	 * decode yields this one instance.
	 */
	public static final MapCodec<InColony> CODEC = MapCodec.unit(new InColony());

	@Override
	public MapCodec<InColony> codec() {
		return CODEC;
	}

	@Override
	public boolean holds(ServerLevel level, BlockPos bed) {
		return ColonySpace.get(level).contains(bed);
	}

	@Override
	public Component describe() {
		return Component.translatable("growth.mycomancy.in_colony");
	}
}
