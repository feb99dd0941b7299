// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.InSquarePlacement: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

public class InSquarePlacement extends PlacementModifier {
    static final MapCodec<InSquarePlacement> CODEC = MapCodec.unit(() -> InSquarePlacement.INSTANCE);
    private static final InSquarePlacement INSTANCE = new InSquarePlacement();

    public static InSquarePlacement spread() { return INSTANCE; }
    @Override public Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos) {
        return Stream.of(new BlockPos(random.nextInt(16) + pos.getX(), pos.getY(), random.nextInt(16) + pos.getZ()));
    }
    @Override String typeName() { return "minecraft:in_square"; }
}
