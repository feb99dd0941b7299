/*
 * Handles a client's empty request to open the hand inventory of the thrall the player currently
 * inhabits. The server confirms the player is inhabiting something, resolves the possessed entity
 * and the player's dream Volva, and builds the list of the player's other thralls with
 * OpenVolvaPayload's row builder. That list is written into the menu's opening buffer in the same
 * format OpenVolvaPayload uses, so the receiving side can read it with readEntries.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.menu.ThrallHandsMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: open the hand inventory of the thrall the player is
 * inhabiting, titled with the thrall's name.
 */
public record OpenThrallHandsPayload() implements CustomPacketPayload {

    public static final Type<OpenThrallHandsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "mycomancy", "open_thrall_hands"));

    /**
     * Unit codec: the request carries no fields, since the server derives everything from the
     * sending player.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenThrallHandsPayload> STREAM_CODEC = StreamCodec.unit(new OpenThrallHandsPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenThrallHandsPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Menus can only be opened for a server-side player, so any other context player is
            // ignored.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // Only while the player is inhabiting a thrall.
            if (!ModAttachments.inhabiting(player)) return;

            // The possessed entity is looked up only in the player's current level. If it is not
            // loaded there, thrall is null and nothing opens.
            Entity thrall = player.level().getEntity(player.getData(ModAttachments.POSSESSING));
            BlockPos volva = Inhabiting.dreamVolva(player);
            if (thrall == null || volva == null) return;

            // The player's other thralls, written into the menu's opening buffer.
            List<OpenVolvaPayload.Entry> others = OpenVolvaPayload.entries(player, volva, thrall);
            // The server menu gets an empty list; the rows reach the client only through the extra
            // buffer written by writeEntries.
            player.openMenu(
                    new SimpleMenuProvider((id, inv, p) -> new ThrallHandsMenu(id, inv, List.of()), thrall.getName()),
                    buf -> OpenVolvaPayload.writeEntries(buf, others));
        });
    }
}
