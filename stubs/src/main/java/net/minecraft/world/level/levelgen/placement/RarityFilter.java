// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.RarityFilter: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

public class RarityFilter extends PlacementModifier {
    /**
     * Any int is accepted here, while Minecraft's codec rejects a chance below one.
     */
    static final MapCodec<RarityFilter> CODEC = Codec.INT.fieldOf("chance").xmap(RarityFilter::new, f -> f.chance);
    private final int chance;

    private RarityFilter(int chance) { this.chance = chance; }
    public static RarityFilter onAverageOnceEvery(int chance) { return new RarityFilter(chance); }
    @Override public Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos) {
        return random.nextFloat() < 1.0F / chance ? Stream.of(pos) : Stream.empty();
    }
    @Override String typeName() { return "minecraft:rarity_filter"; }
}
