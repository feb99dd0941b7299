/*
 * Server-to-client notice that a possession was torn away. The payload has no fields and is sent
 * through a unit codec. On arrival the handler schedules ClientPayloadHandlers.possessionTorn on
 * the client's main thread, and the payload instance itself is never read.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.client.ClientPayloadHandlers;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent to the client whose possession was torn away by the server. Handled on the client by
 * {@link ClientPayloadHandlers#possessionTorn}.
 */
public record PossessionTornPayload() implements CustomPacketPayload {
    public static final Type<PossessionTornPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "possession_torn"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PossessionTornPayload> STREAM_CODEC =
            StreamCodec.unit(new PossessionTornPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PossessionTornPayload payload, IPayloadContext ctx) {
        // The method reference takes no arguments, so nothing from the payload reaches it;
        // enqueueWork moves the call off the network thread.
        ctx.enqueueWork(ClientPayloadHandlers::possessionTorn);
    }
}
