// Stand-in for Minecraft's net.minecraft.world.level.NaturalSpawner: holds only what the stand-in's natural spawning needs.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Monsters only, one at a time: each tick, in each chunk near a player, a random spot below the
 * column's top; if it is 24 or more blocks from every player, LevelEvent.PotentialSpawns is posted
 * with the biome's monster list, a kind is picked by weight from what is left, and it spawns there
 * when the spot is dark, open and stands on a sturdy block. No more than 70 monsters per 289 chunks.
 */
public final class NaturalSpawner {
    private NaturalSpawner() {}

    public static void tick(ServerLevel level, List<LevelChunk> chunks) {
        int monsters = 0;
        for (Entity e : level.getAllEntities()) if (e.getType().getCategory() == MobCategory.MONSTER) monsters++;
        for (LevelChunk chunk : chunks) if (monsters < 70 * chunks.size() / 289 && spawnForChunk(level, chunk)) monsters++;
    }

    private static boolean spawnForChunk(ServerLevel level, LevelChunk chunk) {
        int x = chunk.getPos().x * 16 + level.random.nextInt(16), z = chunk.getPos().z * 16 + level.random.nextInt(16);
        BlockPos pos = new BlockPos(x, Mth.randomBetweenInclusive(level.random, level.getMinBuildHeight(), level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 1), z);
        Player near = level.getNearestPlayer(x + 0.5, pos.getY(), z + 0.5, -1, false);
        if (level.getBlockState(pos).isSolid() || near == null || near.distanceToSqr(x + 0.5, pos.getY(), z + 0.5) < 24 * 24) return false;
        LevelEvent.PotentialSpawns event = NeoForge.EVENT_BUS.post(new LevelEvent.PotentialSpawns(level, MobCategory.MONSTER, pos,
                level.getBiome(pos).value().getMobSettings().getMobs(MobCategory.MONSTER)));
        List<MobSpawnSettings.SpawnerData> list = event.getSpawnerDataList();
        int total = list.stream().mapToInt(MobSpawnSettings.SpawnerData::weight).sum();
        if (event.isCanceled() || total <= 0) return false;
        int pick = level.random.nextInt(total);
        MobSpawnSettings.SpawnerData data = list.getFirst();
        for (MobSpawnSettings.SpawnerData d : list) if ((pick -= d.weight()) < 0) { data = d; break; }
        BlockPos below = pos.below();
        if (!level.getFluidState(pos).isEmpty() || level.getMaxLocalRawBrightness(pos) > 0
                || !level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                || !(data.type().create(level) instanceof Mob mob)) return false;
        mob.moveTo(x + 0.5, pos.getY(), z + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        if (!level.noCollision(mob, mob.getBoundingBox())) return false;
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.NATURAL, null);
        return level.addFreshEntity(mob);
    }
}
