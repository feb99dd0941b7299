/*
 * Tells the client to open a fruiting body's menu. It carries the source block position, a list of
 * destinations (each a position plus a display name) and an occupied flag. encode writes these
 * fields in a fixed order, decode reads them back in that same order, and the client handler runs
 * them through the main thread.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.client.ClientPayloadHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: open a fruiting body's menu with its destinations. */
public record OpenFruitingBodyPayload(BlockPos sourcePos,
                                      List<DestinationEntry> destinations,
                                      boolean occupied) implements CustomPacketPayload {

    /**
     * One selectable destination row; name is sent as a UTF string beside its position.
     */
    public record DestinationEntry(BlockPos pos, String name) {
    }

    public static final Type<OpenFruitingBodyPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "mycomancy", "open_fruiting_body"));

    public static final StreamCodec<FriendlyByteBuf, OpenFruitingBodyPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OpenFruitingBodyPayload decode(FriendlyByteBuf buf) {
            BlockPos source = buf.readBlockPos();
            // The VarInt count tells decode how many position/name pairs follow before the
            // occupied flag.
            int count = buf.readVarInt();
            List<DestinationEntry> destinations = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Inside each entry the position is read before the name, matching the write order
                // in encode.
                destinations.add(new DestinationEntry(buf.readBlockPos(), buf.readUtf()));
            }
            // The flag is read last because encode writes it after every destination.
            boolean occupied = buf.readBoolean();
            return new OpenFruitingBodyPayload(source, destinations, occupied);
        }

        @Override
        public void encode(FriendlyByteBuf buf, OpenFruitingBodyPayload p) {
            // The field order here is the wire format; any change must be made identically in
            // decode.
            buf.writeBlockPos(p.sourcePos());
            buf.writeVarInt(p.destinations().size());
            for (DestinationEntry e : p.destinations()) {
                buf.writeBlockPos(e.pos());
                buf.writeUtf(e.name());
            }
            buf.writeBoolean(p.occupied());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenFruitingBodyPayload payload, IPayloadContext ctx) {
        // The menu is opened from the main thread via the queued task.
        ctx.enqueueWork(() -> ClientPayloadHandlers.openFruitingBody(payload));
    }
}
