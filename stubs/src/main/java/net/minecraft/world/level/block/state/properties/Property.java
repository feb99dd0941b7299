// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property: holds only the members Mycomancy calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    public Optional<T> getValue(String value) {
        for (T t : getPossibleValues()) if (getName(t).equals(value)) return Optional.of(t);
        return Optional.empty();
    }

    /** Two properties with the same name and values are the same property, as in the game. */
    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof Property<?> p && getClass() == p.getClass() && name.equals(p.name)
                && clazz == p.clazz && getPossibleValues().equals(p.getPossibleValues());
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + clazz.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
