package com.dalletia.mycomancy.worldgen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;

/**
 * A tree that has come down: a one-block stump where it stood and, a block's gap away in a random
 * direction, its trunk lying on the ground. The trunk is laid only if every block of it fits on
 * solid ground; otherwise the stump stands alone.
 */
public class FallenTreeFeature extends Feature<FallenTreeConfiguration> {

    /** The trunk starts this many blocks from the stump, leaving a one-block gap. */
    private static final int TRUNK_OFFSET = 2;

    public FallenTreeFeature() {
        super(FallenTreeConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<FallenTreeConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos stump = context.origin();
        RandomSource random = context.random();
        FallenTreeConfiguration config = context.config();
        if (!fits(level, stump)) return false;

        setBlock(level, stump, config.trunkProvider().getState(random, stump));
        decorate(level, random, List.of(stump), config.stumpDecorators());

        // The trunk lies along the chosen direction, its logs turned to that axis.
        Direction fall = Direction.Plane.HORIZONTAL.getRandomDirection(random);
        int length = config.logLength().sample(random);
        List<BlockPos> trunk = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            BlockPos at = stump.relative(fall, TRUNK_OFFSET + i);
            if (!fits(level, at)) return true;
            trunk.add(at);
        }
        for (BlockPos at : trunk) {
            BlockState log = config.trunkProvider().getState(random, at);
            if (log.hasProperty(BlockStateProperties.AXIS)) log = log.setValue(BlockStateProperties.AXIS, fall.getAxis());
            setBlock(level, at, log);
        }
        decorate(level, random, trunk, config.logDecorators());
        return true;
    }

    /** An open cell over a block with a solid top. */
    private static boolean fits(WorldGenLevel level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(pos).canBeReplaced()
                && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    private static void decorate(WorldGenLevel level, RandomSource random, List<BlockPos> logs, List<TreeDecorator> decorators) {
        if (decorators.isEmpty()) return;
        // The decorators see these blocks as the tree's logs; it has no leaves or roots.
        TreeDecorator.Context decoration = new TreeDecorator.Context(level,
                (pos, state) -> level.setBlock(pos, state, 19), random, Set.copyOf(logs), Set.of(), Set.of());
        for (TreeDecorator decorator : decorators) decorator.place(decoration);
    }
}
