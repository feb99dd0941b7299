// Stand-in for Minecraft's net.minecraft.advancements.critereon.StatePropertiesPredicate: holds only the members Mycomancy calls.
package net.minecraft.advancements.critereon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Property name to required value (by the property's value name). */
public record StatePropertiesPredicate(Map<String, String> values) {
    /**
     * Only plain string values are read; Minecraft also accepts a {"min", "max"} range per
     * property.
     */
    public static final Codec<StatePropertiesPredicate> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING)
            .xmap(StatePropertiesPredicate::new, StatePropertiesPredicate::values);

    public boolean matches(BlockState state) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(e.getKey());
            if (property == null || !e.getValue().equals(valueName(state, property))) return false;
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public static Builder properties() {
            return new Builder();
        }

        public Builder hasProperty(Property<?> property, String value) {
            values.put(property.getName(), value);
            return this;
        }

        public Builder hasProperty(Property<Integer> property, int value) {
            return hasProperty(property, Integer.toString(value));
        }

        public Builder hasProperty(Property<Boolean> property, boolean value) {
            return hasProperty(property, Boolean.toString(value));
        }

        public Optional<StatePropertiesPredicate> build() {
            return Optional.of(new StatePropertiesPredicate(Map.copyOf(values)));
        }
    }
}
