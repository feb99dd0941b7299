// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: holds only the members Mycomancy calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.TickPriority;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);
    boolean removeBlock(BlockPos pos, boolean isMoving);
    boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft);
    void scheduleTick(BlockPos pos, Block block, int delay, TickPriority priority);
    void scheduleTick(BlockPos pos, Fluid fluid, int delay);
    RandomSource getRandom();
    MinecraftServer getServer();
    long getGameTime();
    void blockUpdated(BlockPos pos, Block block);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }
    default boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null, 512); }
    default boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) { return destroyBlock(pos, dropBlock, entity, 512); }
    default void scheduleTick(BlockPos pos, Block block, int delay) { scheduleTick(pos, block, delay, TickPriority.NORMAL); }
    /**
     * These default bodies do nothing in this stub, so no game event reaches listeners. In
     * Minecraft these calls notify game-event listeners.
     */
    default void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context ctx) {}
    default void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context ctx) {}
    default void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {}
    /**
     * Level events are dropped here. In Minecraft they send sounds and particles to nearby
     * players.
     */
    default void levelEvent(int type, BlockPos pos, int data) {}
    default void levelEvent(net.minecraft.world.entity.player.Player player, int type, BlockPos pos, int data) {}
}
