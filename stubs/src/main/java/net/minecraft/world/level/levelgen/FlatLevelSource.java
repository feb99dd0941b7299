// Stand-in for Minecraft's net.minecraft.world.level.levelgen.FlatLevelSource: holds only what the stand-in's chunk generation needs.
package net.minecraft.world.level.levelgen;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * A flat world: bedrock, two dirt and grass on top at y 63 (the start's player stands at y 64).
 * A new chunk is filled with the layers, then decorated: the placed features that the biome
 * modifiers add to the chunk's biome, step by step, each from the chunk's origin with its own
 * seeded random, as the game's decoration step places them.
 */
public class FlatLevelSource {
    public static final int SURFACE = 63;
    private static final BlockState[] LAYERS = {Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(),
            Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState()};

    public void fillFromNoise(ServerLevel level, LevelChunk chunk) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int i = 0; i < LAYERS.length; i++)
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
                level.placeLoaded(at.set(chunk.getPos().x * 16 + x, SURFACE - LAYERS.length + 1 + i, chunk.getPos().z * 16 + z), LAYERS[i]);
    }

    public void applyBiomeDecoration(ServerLevel level, LevelChunk chunk) {
        BlockPos origin = new BlockPos(chunk.getPos().x * 16, level.getMinBuildHeight(), chunk.getPos().z * 16);
        Holder<Biome> biome = level.getBiome(origin.atY(SURFACE));
        long decoration = level.getSeed() ^ chunk.getPos().x * 341873128712L ^ chunk.getPos().z * 132897987541L;
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            List<Holder<PlacedFeature>> features = new ArrayList<>();
            for (BiomeModifier m : level.registryAccess().registryOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIERS))
                if (m instanceof BiomeModifiers.AddFeaturesBiomeModifier add && add.step() == step && add.biomes().contains(biome))
                    features.addAll(add.features().contents());
            for (int i = 0; i < features.size(); i++)
                features.get(i).value().place(level, RandomSource.create(decoration + i + 10000L * step.ordinal()), origin);
        }
    }
}
