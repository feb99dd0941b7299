// Stand-in for NeoForge's net.neoforged.neoforge.event.level.LevelEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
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

    /** Posted when a spawn of the category is tried at a position; cancelling spawns nothing there. */
    public static class PotentialSpawns extends LevelEvent implements ICancellableEvent {
        private final BlockPos pos;

        public PotentialSpawns(LevelAccessor level, MobCategory category, BlockPos pos) {
            super(level);
            this.pos = pos;
        }

        public BlockPos getPos() {
            return pos;
        }
    }
}
