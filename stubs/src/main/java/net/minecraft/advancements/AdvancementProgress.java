// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress: holds only the members Mycomancy calls.
package net.minecraft.advancements;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which criteria of one advancement a player has, and when each was granted. */
public class AdvancementProgress {
    private final Map<String, Instant> obtained = new LinkedHashMap<>();
    private List<String> criteria = List.of();

    public void update(Advancement advancement) {
        criteria = advancement.criteriaNames();
        obtained.keySet().retainAll(criteria);
    }

    public boolean isDone() {
        return !criteria.isEmpty() && obtained.keySet().containsAll(criteria);
    }

    public boolean hasProgress() {
        return !obtained.isEmpty();
    }

    public boolean grantProgress(String criterion) {
        if (!criteria.contains(criterion) || obtained.containsKey(criterion)) return false;
        obtained.put(criterion, Instant.now());
        return true;
    }

    public boolean isObtained(String criterion) {
        return obtained.containsKey(criterion);
    }

    public Map<String, Instant> obtained() {
        return obtained;
    }
}
