package com.dalletia.mycomancy.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;

/**
 * A fallen tree: the log block, how long the fallen trunk is, and the decorators run on the
 * standing stump and on the fallen log.
 */
public record FallenTreeConfiguration(BlockStateProvider trunkProvider, IntProvider logLength,
                                      List<TreeDecorator> stumpDecorators,
                                      List<TreeDecorator> logDecorators) implements FeatureConfiguration {
    // trunk_provider = the log block of both stump and trunk
    // log_length = blocks in the fallen trunk
    // stump_decorators / log_decorators = run on the stump and on the trunk
    public static final Codec<FallenTreeConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BlockStateProvider.CODEC.fieldOf("trunk_provider").forGetter(FallenTreeConfiguration::trunkProvider),
            IntProvider.POSITIVE_CODEC.fieldOf("log_length").forGetter(FallenTreeConfiguration::logLength),
            TreeDecorator.CODEC.listOf().fieldOf("stump_decorators").forGetter(FallenTreeConfiguration::stumpDecorators),
            TreeDecorator.CODEC.listOf().fieldOf("log_decorators").forGetter(FallenTreeConfiguration::logDecorators)
    ).apply(instance, FallenTreeConfiguration::new));
}
