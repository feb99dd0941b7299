// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.BlockPredicateFilter: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;

public class BlockPredicateFilter extends PlacementModifier {
    static final MapCodec<BlockPredicateFilter> CODEC = BlockPredicate.CODEC.fieldOf("predicate").xmap(BlockPredicateFilter::new, f -> f.predicate);
    private final BlockPredicate predicate;

    private BlockPredicateFilter(BlockPredicate predicate) { this.predicate = predicate; }
    public static BlockPredicateFilter forPredicate(BlockPredicate p) { return new BlockPredicateFilter(p); }
    @Override public Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos) {
        return predicate.test(level, pos) ? Stream.of(pos) : Stream.empty();
    }
    @Override String typeName() { return "minecraft:block_predicate_filter"; }
}
