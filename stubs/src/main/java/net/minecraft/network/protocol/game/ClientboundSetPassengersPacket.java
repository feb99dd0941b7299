// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetPassengersPacket: an entity's passengers for clients.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/**
 * Unlike vanilla, this packet has no stream codec or handle method; it only keeps the ids read
 * when it is built.
 */
public class ClientboundSetPassengersPacket implements Packet<ClientGamePacketListener> {
    private final int vehicle;
    private final int[] passengers;

    public ClientboundSetPassengersPacket(Entity vehicle) {
        this.vehicle = vehicle.getId();
        this.passengers = vehicle.getPassengers().stream().mapToInt(Entity::getId).toArray();
    }

    public int getVehicle() { return vehicle; }

    public int[] getPassengers() { return passengers; }
}
