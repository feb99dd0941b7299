// Stand-in for Minecraft's net.minecraft.world.level.gameevent.GameEvent: holds only the members Mycomancy calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/** Game events are only announced; nothing listens in the stand-in. */
public record GameEvent(int notificationRadius) {
    public static final Holder<GameEvent> BLOCK_PLACE = Holder.direct(new GameEvent(16));

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity source) { return new Context(source, null); }
        public static Context of(BlockState state) { return new Context(null, state); }
        public static Context of(Entity source, BlockState state) { return new Context(source, state); }
    }
}
