package com.dalletia.mycomancy.block;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Ichor glass: a transparent wall that is solid unless a redstone signal opens it. All connected
 * panes share one state, open while any pane in the region receives a signal.
 */
public class IchorGlassBlock extends PassableWallBlock {
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

	/** Cap on how many panes the region search gathers. */
	private static final int MAX_PANES = 512;

	// Where the redstone dust of a powered pane hangs: 9/16 from the centre, just outside the face.
	private static final double DUST_OUT = 0.5625;

	// setBlock's neighbour updates re-enter this block's neighbour / placement handlers while a
	// region is being settled; this flag, cleared in a finally, stops that re-entry.
	private static boolean settling = false;

	public IchorGlassBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(POWERED, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(POWERED);
	}

	@Override
	protected boolean opensFor(BlockState state, @Nullable Entity entity) {
		// Passable only while powered, whatever the entity.
		return state.getValue(POWERED);
	}

	@Override
	protected boolean skipRendering(BlockState state, BlockState neighbor, Direction dir) {
		// Hide the faces between touching panes.
		return neighbor.is(this) || super.skipRendering(state, neighbor, dir);
	}

	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		if (!state.getValue(POWERED)) return;
		for (Direction dir : Direction.values()) {
			// No dust on faces against another pane or a solid block.
			BlockPos facePos = pos.relative(dir);
			BlockState faceState = level.getBlockState(facePos);
			if (faceState.getBlock() instanceof IchorGlassBlock
					|| faceState.isSolidRender(level, facePos)) continue;
			Direction.Axis axis = dir.getAxis();
			// On an X face the dust sits at 0.5 ± 0.5625, i.e. 1/16 outside the block. The other
			// two axes are random in [0, 1).
			double x = axis == Direction.Axis.X ? 0.5 + DUST_OUT * dir.getStepX() : random.nextDouble();
			double y = axis == Direction.Axis.Y ? 0.5 + DUST_OUT * dir.getStepY() : random.nextDouble();
			double z = axis == Direction.Axis.Z ? 0.5 + DUST_OUT * dir.getStepZ() : random.nextDouble();
			level.addParticle(DustParticleOptions.REDSTONE, pos.getX() + x, pos.getY() + y, pos.getZ() + z, 0, 0, 0);
		}
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		super.onPlace(state, level, pos, oldState, movedByPiston);
		// Re-settle the region if the new pane disagrees with its signal or neighbouring panes.
		if (unsettled(level, pos, state)) openPane(level, pos);
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
		super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);

		// Re-settle the region when the signal or a neighbouring pane no longer matches this pane.
		if (unsettled(level, pos, state)) openPane(level, pos);
	}

	/**
	 * Whether a pane's state disagrees with its surroundings: the redstone signal reaching it, or
	 * any neighbouring pane's state.
	 */
	private static boolean unsettled(Level level, BlockPos pos, BlockState state) {
		boolean powered = state.getValue(POWERED);
		if (powered != level.hasNeighborSignal(pos)) return true;
		for (Direction dir : Direction.values()) {
			BlockState adjacent = level.getBlockState(pos.relative(dir));
			if (adjacent.getBlock() instanceof IchorGlassBlock && adjacent.getValue(POWERED) != powered) return true;
		}
		return false;
	}

	/**
	 * Takes the whole connected pane-region open (or shut) depending on whether any pane in it
	 * receives a redstone signal.
	 */
	private static void openPane(Level level, BlockPos origin) {
		// Clients never settle. The static flag is shared by every level, so one settle blocks all
		// nested ones until it ends.
		if (level.isClientSide() || settling) return;
		settling = true;
		try {
			settlePane(level, origin);
		} finally {
			settling = false;
		}
	}

	private static void settlePane(Level level, BlockPos origin) {
		LongOpenHashSet region = new LongOpenHashSet();
		LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
		// Positions are tracked as packed longs from asLong. The set doubles as the visited check
		// for the search.
		region.add(origin.asLong());
		queue.enqueue(origin.asLong());
		boolean open = false;
		while (!queue.isEmpty()) {
			BlockPos pos = BlockPos.of(queue.dequeueLong());
			// The region opens if any of its panes receives a signal.
			open = open || level.hasNeighborSignal(pos);
			// Past the cap the search stops adding neighbours. Panes beyond it stay out of the
			// region and are not switched.
			if (region.size() >= MAX_PANES) continue;
			for (Direction dir : Direction.values()) {
				BlockPos next = pos.relative(dir);
				// Unloaded positions are skipped, so the search never loads chunks and a region
				// ends at an unloaded border.
				if (level.isLoaded(next)
						&& level.getBlockState(next).getBlock() instanceof IchorGlassBlock
						&& region.add(next.asLong()))
					queue.enqueue(next.asLong());
			}
		}

		// Writing happens only after the whole region is known, so every pane gets the same value.
		// Panes already matching are left untouched.
		for (LongIterator it = region.iterator(); it.hasNext();) {
			BlockPos pos = BlockPos.of(it.nextLong());
			BlockState state = level.getBlockState(pos);
			if (state.getValue(POWERED) != open) {
				level.setBlock(pos, state.setValue(POWERED, open), Block.UPDATE_CLIENTS);
			}
		}
	}
}
