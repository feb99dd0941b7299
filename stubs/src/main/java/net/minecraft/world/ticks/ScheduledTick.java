// Stand-in for Minecraft's net.minecraft.world.ticks.ScheduledTick: holds only the members Mycomancy calls.
package net.minecraft.world.ticks;

import java.util.Comparator;
import net.minecraft.core.BlockPos;

public record ScheduledTick<T>(T type, BlockPos pos, long triggerTick, TickPriority priority, long subTickOrder) {
    public static final Comparator<ScheduledTick<?>> DRAIN_ORDER = Comparator.<ScheduledTick<?>>comparingLong(ScheduledTick::triggerTick)
            .thenComparing(ScheduledTick::priority).thenComparingLong(ScheduledTick::subTickOrder);
}
