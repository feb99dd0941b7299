// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.HeightmapPlacement: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public class HeightmapPlacement extends PlacementModifier {
    /**
     * An unknown heightmap name makes valueOf throw IllegalArgumentException here, where the
     * game's heightmap codec returns a decode error instead.
     */
    static final MapCodec<HeightmapPlacement> CODEC = Codec.STRING.xmap(Heightmap.Types::valueOf, Heightmap.Types::name)
            .fieldOf("heightmap").xmap(HeightmapPlacement::new, p -> p.type);
    private final Heightmap.Types type;

    private HeightmapPlacement(Heightmap.Types type) { this.type = type; }
    public static HeightmapPlacement onHeightmap(Heightmap.Types type) { return new HeightmapPlacement(type); }
    @Override public Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos) {
        int y = level.getHeight(type, pos.getX(), pos.getZ());
        return y > level.getMinBuildHeight() ? Stream.of(new BlockPos(pos.getX(), y, pos.getZ())) : Stream.empty();
    }
    @Override String typeName() { return "minecraft:heightmap"; }
}
