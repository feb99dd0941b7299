// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.Feature: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    public static final Feature<SimpleBlockConfiguration> SIMPLE_BLOCK = Registry.register(BuiltInRegistries.FEATURE, "minecraft:simple_block",
            new Feature<>(SimpleBlockConfiguration.CODEC) {
                // Unlike the game's simple_block feature, which places both halves of a double
                // plant and fails if the block above is not empty, this stub sets only the one
                // state.
                @Override public boolean place(FeaturePlaceContext<SimpleBlockConfiguration> ctx) {
                    BlockState state = ctx.config().toPlace().getState(ctx.random(), ctx.origin());
                    if (!state.canSurvive(ctx.level(), ctx.origin())) return false;
                    ctx.level().setBlock(ctx.origin(), state, 2);
                    return true;
                }
            });

    private final MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec.fieldOf("config").xmap(c -> new ConfiguredFeature<>(this, c), ConfiguredFeature::config);
    }

    public MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec() { return configuredCodec; }
    public abstract boolean place(FeaturePlaceContext<FC> context);

    protected void setBlock(LevelAccessor level, BlockPos pos, BlockState state) { level.setBlock(pos, state, 3); }
    public static boolean isAir(LevelAccessor level, BlockPos pos) { return level.getBlockState(pos).isAir(); }
}
