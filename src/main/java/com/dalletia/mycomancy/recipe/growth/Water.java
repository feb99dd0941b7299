/*
 * Scans a cube around the bed and holds at the first position whose fluid is tagged as water. That
 * includes flowing water and waterlogged blocks.
 */
package com.dalletia.mycomancy.recipe.growth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;

/** Any water within {@code radius} of the bed. */
public record Water(int radius) implements GrowthCondition {

	/**
	 * Radius is limited to 1 to 8, which caps the scan at 17×17×17 positions.
	 */
	public static final MapCodec<Water> CODEC = Codec.intRange(1, 8).fieldOf("radius")
			.xmap(Water::new, Water::radius);

	@Override
	public MapCodec<Water> codec() {
		return CODEC;
	}

	@Override
	public boolean holds(ServerLevel level, BlockPos bed) {
		// Both corners are inclusive. With radius 4 the scan covers 9×9×9 = 729 positions, the bed
		// included, and returns true at the first water found.
		for (BlockPos pos : BlockPos.betweenClosed(bed.offset(-radius, -radius, -radius),
				bed.offset(radius, radius, radius))) {
			if (level.getFluidState(pos).is(FluidTags.WATER)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Component describe() {
		return Component.translatable("growth.mycomancy.water", radius);
	}
}
