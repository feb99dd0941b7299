// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.BiomeFilter: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

/** Biome membership is decided by the biome modifier that adds the feature, so this keeps every position. */
public class BiomeFilter extends PlacementModifier {
    static final MapCodec<BiomeFilter> CODEC = MapCodec.unit(() -> BiomeFilter.INSTANCE);
    private static final BiomeFilter INSTANCE = new BiomeFilter();

    public static BiomeFilter biome() { return INSTANCE; }
    @Override public Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos) { return Stream.of(pos); }
    @Override String typeName() { return "minecraft:biome"; }
}
