/*
 * Handles a client's request to open the armor socket menu. It carries no data, so its codec is a
 * unit codec. On the server it checks that the player wears a fungal chestplate and that the
 * socket flag is set in the grown-pieces attachment, and only then opens the socket menu.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.item.WoodFungalArmorItem;
import com.dalletia.mycomancy.menu.ArmorSocketMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: open the armor socket menu of the worn fungal chestplate. */
public record OpenSocketPayload() implements CustomPacketPayload {

    public static final Type<OpenSocketPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "mycomancy", "open_socket"));

    /**
     * The payload has no fields, so the unit codec writes nothing and always decodes the same
     * empty instance.
     */
    public static final StreamCodec<ByteBuf, OpenSocketPayload> STREAM_CODEC = StreamCodec.unit(new OpenSocketPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenSocketPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The player comes from the payload context, so the client cannot name another player.
            Player player = ctx.player();
            ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
            // Either failure (a wrong item or another armor piece in the chest slot) returns
            // silently without opening anything.
            if (!(chest.getItem() instanceof WoodFungalArmorItem armor)
                    || armor.getType() != ArmorItem.Type.CHESTPLATE) {
                return;
            }

            // Bit 8 of the grown pieces marks the socket as grown.
            int grown = player.getData(ModAttachments.GROWN_PIECES);
            // The attachment is a bitmask; mask 8 isolates the socket flag. For example, grown = 5
            // gives 5 & 8 = 0 and the request is ignored, while grown = 12 passes.
            if ((grown & 8) == 0) return;

            // The menu title is a translation key, resolved on the client.
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new ArmorSocketMenu(id, inv),
                    Component.translatable("gui.mycomancy.armor_socket")));
        });
    }
}
