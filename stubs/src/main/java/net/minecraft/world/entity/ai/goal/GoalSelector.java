// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Runs goals by priority: on each full update, running goals that may not continue stop, then
 * each idle goal whose flags are free (or held by a goal it may replace) and that can be used
 * starts, and every running goal ticks. Mobs do a full update every other tick.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<Goal.Flag> disabledFlags = java.util.EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (filter.test(w.getGoal())) {
                if (w.isRunning()) { w.stop(); w.getFlags().forEach(f -> lockedFlags.remove(f, w)); }
                availableGoals.remove(w);
            }
        }
    }
    public void removeGoal(Goal goal) { removeAllGoals(g -> g == goal); }

    public void tick() {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.isRunning() && (goalContainsAnyFlags(w, disabledFlags) || !w.canContinueToUse())) {
                w.stop();
                for (Goal.Flag f : w.getFlags()) lockedFlags.remove(f, w);
            }
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        for (WrappedGoal w : sortedGoals()) {
            if (w.isRunning() || goalContainsAnyFlags(w, disabledFlags) || !flagsFree(w) || !w.canUse()) continue;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal holder = lockedFlags.get(f);
                if (holder != null && holder != w) holder.stop();
                lockedFlags.put(f, w);
            }
            w.start();
        }
        tickRunningGoals(true);
    }

    /** Ticks the running goals: all of them, or only those that ask to run every tick. */
    public void tickRunningGoals(boolean all) {
        for (WrappedGoal w : List.copyOf(availableGoals)) if (w.isRunning() && (all || w.requiresUpdateEveryTick())) w.tick();
    }

    private List<WrappedGoal> sortedGoals() {
        return availableGoals.stream().sorted(java.util.Comparator.comparingInt(WrappedGoal::getPriority)).toList();
    }
    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) {
            WrappedGoal holder = lockedFlags.get(f);
            if (holder != null && holder != w && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }
    private static boolean goalContainsAnyFlags(WrappedGoal w, Set<Goal.Flag> flags) {
        for (Goal.Flag f : w.getFlags()) if (flags.contains(f)) return true;
        return false;
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }
    public Stream<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning); }
    public void disableControlFlag(Goal.Flag f) { disabledFlags.add(f); }
    public void enableControlFlag(Goal.Flag f) { disabledFlags.remove(f); }
    public void setControlFlag(Goal.Flag f, boolean on) { if (on) enableControlFlag(f); else disableControlFlag(f); }
}
