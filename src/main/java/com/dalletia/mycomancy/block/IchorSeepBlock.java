/*
 * Declares a model-rendered block that owns an IchorSeepBlockEntity and hands its server ticks to
 * that entity's static tick method. On the client it shows dripping ichor through randomly spawned
 * particles. All mending and conversion work happens in the block entity.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.particle.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Block that drips ichor particles. Its {@link IchorSeepBlockEntity} does the server-side work
 * (mending players' fungal items and transmuting items below it) on behalf of the linked core.
 */
public class IchorSeepBlock extends Block implements EntityBlock {

	public IchorSeepBlock(BlockBehaviour.Properties props) {
		super(props);
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new IchorSeepBlockEntity(pos, state);
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// A ticker is returned only when the requested type is the seep's registered block entity
		// type, which keeps the cast to IchorSeepBlockEntity valid; any other type gets null and
		// is not ticked. The same lambda is returned on both sides, and the tick method itself
		// returns early on the client.
		return type == ModBlockEntities.ICHOR_SEEP.get()
				? (lvl, pos, st, be) -> IchorSeepBlockEntity.tick(lvl, pos, st, (IchorSeepBlockEntity) be)
				: null;
	}

	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rng) {
		// About 40% of display ticks spawn one drop. It sits at the block's bottom face, placed
		// within the central 0.6 of each horizontal axis (offsets 0.2 to 0.8), and has zero
		// velocity.
		if (rng.nextFloat() < 0.4F) {
			level.addParticle(ModParticles.ICHOR_DROP.get(),
					pos.getX() + 0.2 + rng.nextDouble() * 0.6,
					pos.getY(),
					pos.getZ() + 0.2 + rng.nextDouble() * 0.6,
					0, 0, 0);
		}
	}
}
