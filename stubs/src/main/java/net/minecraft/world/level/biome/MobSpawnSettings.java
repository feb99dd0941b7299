// Stand-in for Minecraft's net.minecraft.world.level.biome.MobSpawnSettings: holds only what the stand-in's natural spawner needs.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** The mobs a biome spawns naturally, per category, with their weights. */
public class MobSpawnSettings {
    /** The overworld biomes' monsters, of the kinds the stand-in has. */
    static final MobSpawnSettings OVERWORLD = new MobSpawnSettings(Map.of(MobCategory.MONSTER, List.of(
            new SpawnerData(EntityType.ZOMBIE, 95), new SpawnerData(EntityType.SKELETON, 100), new SpawnerData(EntityType.CREEPER, 100))));
    private final Map<MobCategory, List<SpawnerData>> spawners;

    private MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) { this.spawners = spawners; }

    public List<SpawnerData> getMobs(MobCategory category) { return spawners.getOrDefault(category, List.of()); }

    public record SpawnerData(EntityType<?> type, int weight) {}
}
