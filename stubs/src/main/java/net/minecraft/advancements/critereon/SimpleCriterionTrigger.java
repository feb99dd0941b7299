// Stand-in for Minecraft's net.minecraft.advancements.critereon.SimpleCriterionTrigger: holds only the members Mycomancy calls.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/** Keeps each player's listeners; trigger awards every listening criterion whose instance passes the test. */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<PlayerAdvancements, Set<Listener<T>>> players = new IdentityHashMap<>();

    @Override
    public final void addPlayerListener(PlayerAdvancements advancements, Listener<T> listener) {
        // Insertion order is kept here; the game holds listeners in a hash set.
        players.computeIfAbsent(advancements, a -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public final void removePlayerListener(PlayerAdvancements advancements, Listener<T> listener) {
        Set<Listener<T>> set = players.get(advancements);
        if (set == null) return;
        set.remove(listener);
        if (set.isEmpty()) players.remove(advancements);
    }

    @Override
    public final void removePlayerListeners(PlayerAdvancements advancements) {
        players.remove(advancements);
    }

    protected void trigger(ServerPlayer player, Predicate<T> test) {
        PlayerAdvancements advancements = player.getAdvancements();
        Set<Listener<T>> set = players.get(advancements);
        if (set == null || set.isEmpty()) return;
        List<Listener<T>> hits = new ArrayList<>();
        for (Listener<T> l : set) {
            T instance = l.trigger();
            // The player condition is checked on the player directly, not through a loot context
            // as in the game.
            if (test.test(instance) && instance.player().map(p -> p.matches(player)).orElse(true)) hits.add(l);
        }
        for (Listener<T> l : hits) l.run(advancements);
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
