// Stand-in for Minecraft's net.minecraft.world.ticks.TickContainerAccess: holds only the members Mycomancy calls.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface TickContainerAccess<T> {
    void schedule(ScheduledTick<T> tick);
    boolean hasScheduledTick(BlockPos pos, T type);
    int count();
}
