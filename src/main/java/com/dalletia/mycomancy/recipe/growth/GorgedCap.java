package com.dalletia.mycomancy.recipe.growth;

import com.dalletia.mycomancy.block.GorgedCapBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A full gorged cap (one with no room left) within {@code radius} of the bed. The cap is consumed
 * when the growth completes.
 */
public record GorgedCap(int radius) implements GrowthCondition {

	public static final MapCodec<GorgedCap> CODEC = RecordCodecBuilder.mapCodec(
			i -> i.group(Codec.intRange(1, 8).fieldOf("radius").forGetter(GorgedCap::radius)).apply(i, GorgedCap::new));

	@Override
	public MapCodec<GorgedCap> codec() {
		return CODEC;
	}

	@Override
	public boolean holds(ServerLevel level, BlockPos bed) {
		return fullCap(level, bed) != null;
	}

	@Override
	public void whenGrown(ServerLevel level, BlockPos bed) {
		// The cap is searched for again, so it may differ from the one that made holds true. If
		// none is left, nothing is consumed.
		BlockPos cap = fullCap(level, bed);
		if (cap == null) {
			return; // no full cap left to consume
		}
		// The cap is consumed.
		level.removeBlockEntity(cap);
		// UPDATE_ALL notifies neighbours and clients of the removal.
		level.setBlock(cap, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		level.sendParticles(ParticleTypes.MYCELIUM, cap.getX() + 0.5, cap.getY() + 0.4, cap.getZ() + 0.5,
				40, 0.3, 0.3, 0.3, 0.0);
		level.playSound(null, cap, SoundEvents.HONEY_DRINK, SoundSource.BLOCKS, 1.0F, 0.6F);
	}

	/** The nearest gorged cap in the radius that has no room left, or {@code null}. */
	@Nullable
	private BlockPos fullCap(ServerLevel level, BlockPos bed) {
		BlockPos best = null;
		double bestDist = Double.MAX_VALUE;
		for (BlockPos pos : BlockPos.betweenClosed(bed.offset(-radius, -radius, -radius),
				bed.offset(radius, radius, radius))) {
			BlockState state = level.getBlockState(pos);
			if (state.is(ModBlocks.GORGED_CAP.get())
					&& level.getBlockEntity(pos) instanceof GorgedCapBlockEntity cap && cap.room() <= 0) {
				// Squared distances keep the same order as real ones. With strict <, a tie keeps
				// the position found first in scan order.
				double dist = pos.distSqr(bed);
				if (dist < bestDist) {
					bestDist = dist;
					// betweenClosed reuses one mutable position, so keeping it without immutable()
					// would end up at the last scanned position.
					best = pos.immutable();
				}
			}
		}
		return best;
	}

	@Override
	public Component describe() {
		return Component.translatable("growth.mycomancy.gorged_cap", radius);
	}
}
