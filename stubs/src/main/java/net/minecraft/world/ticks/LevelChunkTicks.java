// Stand-in for Minecraft's net.minecraft.world.ticks.LevelChunkTicks: holds only the members Mycomancy calls.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;

/** One chunk's scheduled ticks; a position and type is scheduled at most once. */
public class LevelChunkTicks<T> implements TickContainerAccess<T> {
    private final List<ScheduledTick<T>> ticks = new ArrayList<>();

    @Override public void schedule(ScheduledTick<T> tick) {
        if (!hasScheduledTick(tick.pos(), tick.type())) ticks.add(tick);
    }
    @Override public boolean hasScheduledTick(BlockPos pos, T type) {
        for (ScheduledTick<T> t : ticks) if (t.pos().equals(pos) && t.type() == type) return true;
        return false;
    }
    @Override public int count() { return ticks.size(); }
    public Stream<ScheduledTick<T>> getAll() { return List.copyOf(ticks).stream(); }

    /** Removes and returns the ticks due at or before the given game time. */
    public List<ScheduledTick<T>> drainDue(long time) {
        List<ScheduledTick<T>> due = new ArrayList<>();
        ticks.removeIf(t -> { if (t.triggerTick() <= time) { due.add(t); return true; } return false; });
        return due;
    }
    public void removeIf(java.util.function.Predicate<ScheduledTick<T>> p) { ticks.removeIf(p); }
}
