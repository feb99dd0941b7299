// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestInfo: one running test (its area, clock, scheduled checks and outcome).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    final String name;
    final ServerLevel level;
    final BlockPos origin;
    final Vec3i size;
    final int timeoutTicks;
    long tick;
    boolean done;
    Throwable error;
    GameTestAssertException lastRetry;
    final List<Runnable> eachTick = new ArrayList<>();
    final List<long[]> delayedAt = new ArrayList<>();
    final List<Runnable> delayed = new ArrayList<>();

    GameTestInfo(String name, ServerLevel level, BlockPos origin, Vec3i size, int timeoutTicks) {
        this.name = name;
        this.level = level;
        this.origin = origin;
        this.size = size;
        this.timeoutTicks = timeoutTicks;
    }

    public String getTestName() {
        return name;
    }

    public boolean isDone() {
        return done;
    }

    public boolean hasSucceeded() {
        return done && error == null;
    }

    public Throwable getError() {
        return error;
    }

    void succeed() {
        done = true;
    }

    void fail(Throwable t) {
        if (!done) {
            error = t;
            done = true;
        }
    }

    /** Runs this tick's scheduled work; a timed-out test fails with the last retried assertion. */
    void tick() {
        if (done) return;
        // This clock counts calls to tick() rather than reading the level's game time as
        // Minecraft's GameTestInfo does, so a test's ticks advance only when its runner calls
        // tick().
        tick++;
        try {
            Iterator<Runnable> it = delayed.iterator();
            Iterator<long[]> at = delayedAt.iterator();
            List<Runnable> due = new ArrayList<>();
            while (it.hasNext()) {
                Runnable r = it.next();
                if (at.next()[0] <= tick) {
                    due.add(r);
                    it.remove();
                    at.remove();
                }
            }
            for (Runnable r : due) if (!done) r.run();
            for (Runnable r : List.copyOf(eachTick)) if (!done) r.run();
        } catch (Throwable t) {
            fail(t);
        }
        if (!done && tick >= timeoutTicks)
            fail(lastRetry != null ? lastRetry : new GameTestAssertException("Test timed out after " + timeoutTicks + " ticks"));
    }
}
