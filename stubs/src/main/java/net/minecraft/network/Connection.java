// Stand-in for Minecraft's net.minecraft.network.Connection: a network connection; in one JVM nothing travels, so sends are dropped.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    public Connection(PacketFlow receiving) {
    }

    public void send(Packet<?> packet) { }

    public void send(Packet<?> packet, PacketSendListener listener) {
        if (listener != null) listener.onSuccess();
    }
}
