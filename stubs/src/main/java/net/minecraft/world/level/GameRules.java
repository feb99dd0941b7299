// Stand-in for Minecraft's net.minecraft.world.level.GameRules: holds only the members Mycomancy calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** Boolean and integer rules with the game's defaults. */
public class GameRules {
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = new Key<>("keepInventory", false);
    public static final Key<BooleanValue> RULE_DAYLIGHT = new Key<>("doDaylightCycle", true);
    public static final Key<IntegerValue> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", 3);

    /**
     * Nothing writes this map, so every rule reads as its default, while Minecraft's rules can be
     * changed.
     */
    private final Map<Key<?>, Object> values = new HashMap<>();

    public boolean getBoolean(Key<BooleanValue> key) { return (Boolean) values.getOrDefault(key, key.defaultValue); }
    public int getInt(Key<IntegerValue> key) { return (Integer) values.getOrDefault(key, key.defaultValue); }

    public static final class Key<T extends Value> {
        private final String id;
        private final Object defaultValue;

        Key(String id, Object defaultValue) { this.id = id; this.defaultValue = defaultValue; }
        public String getId() { return id; }
        @Override public String toString() { return id; }
    }

    public abstract static class Value {}
    public static final class BooleanValue extends Value {}
    public static final class IntegerValue extends Value {}
}
