/*
 * On random ticks, grows a lazulina on one free horizontal side of this block, about once in ten
 * ticks.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BuddingLazulinaBlock extends Block {
    /**
     * One in SPAWN_CHANCE random ticks gets past the early return: with 10, nine of ten return at
     * once.
     */
    private static final int SPAWN_CHANCE = 10;
    private static final Direction[] HORIZONTALS = {
            Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };

    public BuddingLazulinaBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return true;
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(SPAWN_CHANCE) != 0) {
            return;
        }
        // Start at a random face so no direction is favoured; grow on the
        // first open face where the lazulina can survive.
        int offset = random.nextInt(HORIZONTALS.length);
        for (int i = 0; i < HORIZONTALS.length; i++) {
            // The modulo wraps the walk: offset 2 tries EAST, WEST, NORTH, then SOUTH.
            Direction direction = HORIZONTALS[(offset + i) % HORIZONTALS.length];
            BlockPos candidate = pos.relative(direction);
            if (!level.getBlockState(candidate).isAir()) {
                continue;
            }
            // FACING is the opposite of the step, so a lazulina placed north of this block faces
            // south, and canSurvive is checked with that facing.
            BlockState lazulina = ModBlocks.LAZULINA.get().defaultBlockState()
                    .setValue(MycenaLazulinaBlock.FACING, direction.getOpposite());
            if (lazulina.canSurvive(level, candidate)) {
                level.setBlockAndUpdate(candidate, lazulina);
                // Stops after one growth, so a tick places at most one lazulina.
                return;
            }
        }
    }
}
