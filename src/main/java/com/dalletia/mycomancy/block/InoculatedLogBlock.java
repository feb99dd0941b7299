/*
 * Grows mushrooms on the four sides of a log during random ticks. Each tick has a 1 in 5 chance to
 * pick one side at random. If that side is air, it places a bud of a random variant there; if it
 * holds a matching bud, it ripens that bud into its grown mushroom. Variants come from the
 * constructor list, which must be non-empty because a random index is drawn from it.
 */
package com.dalletia.mycomancy.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class InoculatedLogBlock extends Block {

	/**
	 * Up and down are left out, so buds form only on the log's sides.
	 */
	private static final List<Direction> LATERAL =
			List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST);
	/** 1 / this chance per random tick that a growth event fires from this block. */
	private static final int GROWTH_CHANCE = 5;

	private final List<MushroomVariant> variants;

	public InoculatedLogBlock(BlockBehaviour.Properties properties, List<MushroomVariant> variants) {
		super(properties);
		this.variants = variants;
	}

	@Override
	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// nextInt(5) returns 0 one time in five, so only those ticks go on.
		if (random.nextInt(GROWTH_CHANCE) != 0) return;

		Direction direction = LATERAL.get(random.nextInt(LATERAL.size()));
		BlockPos neighborPos = pos.relative(direction);
		BlockState neighborState = level.getBlockState(neighborPos);

		if (neighborState.isAir()) {
			// Each variant is equally likely, and the bud faces in the chosen direction, away from
			// the log.
			MushroomVariant variant = variants.get(random.nextInt(variants.size()));
			level.setBlockAndUpdate(
					neighborPos,
					variant.bud().get().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, direction)
			);
			return;
		}

		// Matching bud for the intended face → advance to grown mushroom.
		for (MushroomVariant variant : variants) {
			// Ripening needs a bud of one of this log's variants whose facing equals the chosen
			// direction. Buds facing elsewhere, or from variants not in this list, are left alone,
			// and the grown mushroom keeps the same facing.
			if (neighborState.is(variant.bud().get())
					&& neighborState.getValue(BlockStateProperties.HORIZONTAL_FACING) == direction) {
				level.setBlockAndUpdate(
						neighborPos,
						variant.mushroom().get().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, direction)
				);
				return;
			}
		}
		// Non-matching bud or non-air blocker: do nothing.
	}
}
