/*
 * Carries the advancement ids the journal should show from server to client. The codec writes a
 * VarInt count followed by each id, and decoding rebuilds the list in the same order before
 * passing it to the client handler.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.client.ClientPayloadHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: the advancements the journal should show.
 */
public record JournalAdvancementsPayload(List<ResourceLocation> advancements) implements CustomPacketPayload {

    /**
     * Channel id this payload is registered under; both sides must use the same namespace and path
     * or the packet cannot be matched.
     */
    public static final Type<JournalAdvancementsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "journal_advancements"));

    public static final StreamCodec<FriendlyByteBuf, JournalAdvancementsPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public JournalAdvancementsPayload decode(FriendlyByteBuf buf) {
                    // The count must come first so the loop knows how many ids follow; an empty
                    // list travels as a single zero.
                    int size = buf.readVarInt();
                    List<ResourceLocation> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) list.add(buf.readResourceLocation());
                    return new JournalAdvancementsPayload(list);
                }

                @Override
                public void encode(FriendlyByteBuf buf, JournalAdvancementsPayload p) {
                    buf.writeVarInt(p.advancements().size());
                    for (ResourceLocation rl : p.advancements()) buf.writeResourceLocation(rl);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(JournalAdvancementsPayload payload, IPayloadContext ctx) {
        // enqueueWork runs the client handler on the main game thread rather than inside the
        // network callback.
        ctx.enqueueWork(() -> ClientPayloadHandlers.journalAdvancements(payload));
    }
}
