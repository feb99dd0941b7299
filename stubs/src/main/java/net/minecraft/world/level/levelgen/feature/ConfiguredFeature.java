// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.ConfiguredFeature: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    /** {"type": feature id, "config": ...}, through the feature's own config codec. */
    public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = BuiltInRegistries.FEATURE.byNameCodec()
            .dispatch(ConfiguredFeature::feature, ConfiguredFeature::codecOf);
    /** A configured feature named by its id in the configured_feature registry. */
    public static final Codec<Holder<ConfiguredFeature<?, ?>>> CODEC = RegistryFixedCodec.create(Registries.CONFIGURED_FEATURE);

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static MapCodec<? extends ConfiguredFeature<?, ?>> codecOf(Feature<?> feature) { return (MapCodec) feature.configuredCodec(); }

    public boolean place(WorldGenLevel level, RandomSource random, BlockPos origin) {
        return feature.place(new FeaturePlaceContext<>(level, random, origin, config));
    }
}
