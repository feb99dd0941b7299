// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: holds only the members Mycomancy calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
    RegistryAccess registryAccess();
    Holder<Biome> getBiome(BlockPos pos);
    int getMaxLocalRawBrightness(BlockPos pos);
    int getHeight(Heightmap.Types type, int x, int z);
    boolean noCollision(Entity entity, AABB box);
    LevelChunk getChunk(int x, int z);

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    default boolean canSeeSky(BlockPos pos) { return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ()); }
    /**
     * Loaded checks differ from Minecraft. isLoaded tests only build height, and the chunk checks
     * always answer true, whereas Minecraft reports whether the chunk is actually loaded. Sea
     * level is a fixed 63 rather than read from the level's generator.
     */
    default boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }
    default boolean hasChunkAt(BlockPos pos) { return true; }
    default boolean hasChunksAt(BlockPos a, BlockPos b) { return true; }
    default boolean hasChunk(int x, int z) { return true; }
    default int getSeaLevel() { return 63; }
    default boolean noCollision(AABB box) { return noCollision(null, box); }
    default boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }
    default <T> HolderLookup<T> holderLookup(ResourceKey<? extends Registry<? extends T>> key) { return registryAccess().lookupOrThrow(key); }
}
