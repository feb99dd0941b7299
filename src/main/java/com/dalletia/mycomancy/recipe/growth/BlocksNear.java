/*
 * Counts the blocks of a tag inside a cube around the bed and holds once that count reaches the
 * threshold. For display it names one block of the tag.
 */
package com.dalletia.mycomancy.recipe.growth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** At least {@code count} blocks of the {@code blocks} tag lie within {@code radius} of the bed. */
public record BlocksNear(TagKey<Block> blocks, int count, int radius) implements GrowthCondition {

	/**
	 * Count is limited to 1 to 64 and radius to 1 to 8. The largest scan is therefore 17×17×17 =
	 * 4913 positions.
	 */
	public static final MapCodec<BlocksNear> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
			TagKey.hashedCodec(Registries.BLOCK).fieldOf("blocks").forGetter(BlocksNear::blocks),
			Codec.intRange(1, 64).fieldOf("count").forGetter(BlocksNear::count),
			Codec.intRange(1, 8).fieldOf("radius").forGetter(BlocksNear::radius)
	).apply(i, BlocksNear::new));

	@Override
	public MapCodec<BlocksNear> codec() {
		return CODEC;
	}

	@Override
	public boolean holds(ServerLevel level, BlockPos bed) {
		int matched = 0;
		// Both corners are inclusive and the shape is a cube, not a sphere. With radius 4 the scan
		// covers 9×9×9 = 729 positions, the bed included.
		for (BlockPos pos : BlockPos.betweenClosed(bed.offset(-radius, -radius, -radius),
				bed.offset(radius, radius, radius))) {
			// Because && short-circuits, matched only goes up on a tag match. The loop returns as
			// soon as matched reaches count, so with count 2 it stops at the second match.
			if (level.getBlockState(pos).is(blocks) && ++matched >= count) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Component describe() {
		// Name the first block of the tag, falling back to the tag id.
		Component block = BuiltInRegistries.BLOCK.getTag(blocks)
				.flatMap(tag -> tag.stream().findFirst())
				.map(holder -> holder.value().getName())
				.orElse(Component.literal(blocks.location().toString()));
		// The translation takes count, the block name and radius in that order. If the tag is
		// absent from the registry, the id text is used instead of a block name.
		return Component.translatable("growth.mycomancy.blocks_near", count, block, radius);
	}
}
