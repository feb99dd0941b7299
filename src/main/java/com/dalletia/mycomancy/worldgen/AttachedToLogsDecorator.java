package com.dalletia.mycomancy.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;

/**
 * Places a block next to logs, on the side given by a random one of 'directions', if that spot is air.
 * Each log rolls 'probability'; if fewer than 'minimum' blocks were placed, spots whose roll failed are
 * filled until 'minimum' is reached or no failed spots are left.
 */
public class AttachedToLogsDecorator extends TreeDecorator {
    // probability = chance per log for an attachment
    // block_provider = block placed
    // directions = valid sides of the log
    // minimum = minimum attachments, failed rolls fill the gap
    public static final MapCodec<AttachedToLogsDecorator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.floatRange(0.0F, 1.0F).fieldOf("probability").forGetter(d -> d.probability),
            BlockStateProvider.CODEC.fieldOf("block_provider").forGetter(d -> d.blockProvider),
            ExtraCodecs.nonEmptyList(Direction.CODEC.listOf()).fieldOf("directions").forGetter(d -> d.directions),
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("minimum", 0).forGetter(d -> d.minimum)
    ).apply(instance, AttachedToLogsDecorator::new));

    private final float probability;
    private final BlockStateProvider blockProvider;
    private final List<Direction> directions;
    private final int minimum;

    public AttachedToLogsDecorator(float probability, BlockStateProvider blockProvider, List<Direction> directions,
                                   int minimum) {
        this.probability = probability;
        this.blockProvider = blockProvider;
        this.directions = directions;
        this.minimum = minimum;
    }

    @Override
    protected TreeDecoratorType<?> type() {
        // This must return the registered type whose codec serialises this class. A mismatch would
        // write or read the decorator under the wrong id.
        return ModFeatures.ATTACHED_TO_LOGS.get();
    }

    @Override
    public void place(TreeDecorator.Context context) {
        RandomSource rng = context.random();
        List<BlockPos> missed = new ArrayList<>();
        int placed = 0;
        // Shuffling randomises the order of `missed`, so the minimum fill picks random failed
        // spots rather than the first logs listed.
        for (BlockPos log : Util.shuffledCopy(context.logs(), rng)) {
            // Each log gets one random side. If that spot is not air it is skipped before rolling
            // and never added to `missed`, so it cannot count toward the minimum.
            BlockPos at = log.relative(Util.getRandom(directions, rng));
            if (!context.isAir(at)) {
                continue;
            }
            // With <= and nextFloat() below 1, a probability of 1.0 always places. With 0.0 almost
            // every air spot goes to `missed`.
            if (rng.nextFloat() <= probability) {
                context.setBlock(at, blockProvider.getState(rng, at));
                placed++;
            } else {
                // Two logs can point at the same spot, so `missed` may hold duplicates or spots
                // later filled by a successful roll.
                missed.add(at);
            }
        }
        // Too few rolls landed, so fill failed spots to reach minimum
        for (int i = 0; placed < minimum && i < missed.size(); i++) {
            // The loop stops when `missed` runs out. With 2 placed, minimum 5 and 2 misses, the
            // fill ends at 4.
            if (context.isAir(missed.get(i))) {
                context.setBlock(missed.get(i), blockProvider.getState(rng, missed.get(i)));
                placed++;
            }
        }
    }
}
