// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: the value type of a synched data slot.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
