// Stand-in for NeoForge's net.neoforged.neoforge.event.level.LevelEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.event.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LevelEvent extends Event {
    private final LevelAccessor level;

    public LevelEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public static class Load extends LevelEvent {
        public Load(LevelAccessor level) {
            super(level);
        }
    }

    public static class Unload extends LevelEvent {
        public Unload(LevelAccessor level) {
            super(level);
        }
    }

    /**
     * Posted by the natural spawner when a spawn of the category is tried at a position, with the
     * biome's spawn list; a mob is picked from what is left, and cancelling spawns nothing there.
     */
    public static class PotentialSpawns extends LevelEvent implements ICancellableEvent {
        private final BlockPos pos;
        private final List<MobSpawnSettings.SpawnerData> list;

        public PotentialSpawns(LevelAccessor level, MobCategory category, BlockPos pos, List<MobSpawnSettings.SpawnerData> oldList) {
            super(level);
            this.pos = pos;
            this.list = new ArrayList<>(oldList);
        }

        public List<MobSpawnSettings.SpawnerData> getSpawnerDataList() {
            return list;
        }

        public BlockPos getPos() {
            return pos;
        }
    }
}
