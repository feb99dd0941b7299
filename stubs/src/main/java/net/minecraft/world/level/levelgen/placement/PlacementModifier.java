// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.PlacementModifier: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

/** One step of a placed feature: maps a position to the positions it places at. */
public abstract class PlacementModifier {
    /** {"type": "minecraft:<kind>", ...the kind's fields}. */
    public static final Codec<PlacementModifier> CODEC = Codec.STRING.dispatch(PlacementModifier::typeName, t -> switch (t) {
        case "minecraft:rarity_filter" -> RarityFilter.CODEC;
        case "minecraft:in_square" -> InSquarePlacement.CODEC;
        case "minecraft:heightmap" -> HeightmapPlacement.CODEC;
        case "minecraft:block_predicate_filter" -> BlockPredicateFilter.CODEC;
        case "minecraft:biome" -> BiomeFilter.CODEC;
        default -> MapCodec.unit(() -> { throw new IllegalArgumentException("Unknown placement modifier " + t); });
    });

    public abstract Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos);

    abstract String typeName();
}
