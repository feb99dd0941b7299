// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor: names one synched data slot.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    public int getId() { return id; }

    public EntityDataSerializer<T> getSerializer() { return serializer; }
}
