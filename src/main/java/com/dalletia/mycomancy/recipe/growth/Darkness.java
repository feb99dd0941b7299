/*
 * A growth condition that holds when the light just above the bed is no brighter than max_light.
 * The codec limits max_light to the light range 0 to 15.
 */
package com.dalletia.mycomancy.recipe.growth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** The light level at bed + 1 is at most {@code max_light}. */
public record Darkness(int maxLight) implements GrowthCondition {

	public static final MapCodec<Darkness> CODEC = Codec.intRange(0, 15).fieldOf("max_light")
			.xmap(Darkness::new, Darkness::maxLight);

	@Override
	public MapCodec<Darkness> codec() {
		return CODEC;
	}

	@Override
	public boolean holds(ServerLevel level, BlockPos bed) {
		// Reads the position above the bed, not the bed itself. The bound is inclusive: with
		// max_light 5, a brightness of 5 holds and 6 fails.
		return level.getMaxLocalRawBrightness(bed.above()) <= maxLight;
	}

	@Override
	public Component describe() {
		return Component.translatable("growth.mycomancy.darkness", maxLight);
	}
}
