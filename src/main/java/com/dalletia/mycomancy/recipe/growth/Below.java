/*
 * A growth condition that holds when the bed's block Y is at or below max_y. The codec accepts any
 * int, including negative values.
 */
package com.dalletia.mycomancy.recipe.growth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** The bed is no higher than {@code max_y}. */
public record Below(int maxY) implements GrowthCondition {

	public static final MapCodec<Below> CODEC = Codec.INT.fieldOf("max_y").xmap(Below::new, Below::maxY);

	@Override
	public MapCodec<Below> codec() {
		return CODEC;
	}

	@Override
	public boolean holds(ServerLevel level, BlockPos bed) {
		// The bound is inclusive. With max_y 48, a bed at Y 48 holds and a bed at Y 49 fails.
		return bed.getY() <= maxY;
	}

	@Override
	public Component describe() {
		return Component.translatable("growth.mycomancy.below", maxY);
	}
}
