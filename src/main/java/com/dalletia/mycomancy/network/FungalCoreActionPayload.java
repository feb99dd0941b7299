/*
 * Server-side request to build a room in a fungal core from its screen. The payload carries the
 * core's position, a room id string and an optional target block. On the server thread the handler
 * checks reach, that a fungal core sits at the position, that the sender owns it and that the id
 * resolves to a room type, logging each refusal at debug level. It then asks the core to build,
 * passing whether the player is in creative mode. An accepted order may fire the room-built
 * advancement and, if it brought a spore crypt into the core, a chat warning.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.advancement.ModAdvancements;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.block.RoomType;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

// Build a room from the core's UI. room = the room id; site = the chosen block, or null.
// Re-verified server-side: reach + ownership.
public record FungalCoreActionPayload(BlockPos pos, String room, @Nullable BlockPos site) implements CustomPacketPayload {

    public static final Type<FungalCoreActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "fungal_core_action"));

    public static final StreamCodec<FriendlyByteBuf, FungalCoreActionPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public FungalCoreActionPayload decode(FriendlyByteBuf buf) {
            // Fields are read in the order encode writes them. The site goes through readNullable,
            // where a presence flag comes before the position, so a null site survives the round
            // trip.
            return new FungalCoreActionPayload(buf.readBlockPos(), buf.readUtf(), buf.readNullable(BlockPos.STREAM_CODEC));
        }

        @Override
        public void encode(FriendlyByteBuf buf, FungalCoreActionPayload payload) {
            buf.writeBlockPos(payload.pos());
            buf.writeUtf(payload.room());
            buf.writeNullable(payload.site(), BlockPos.STREAM_CODEC);
        }
    };
    private static final Logger LOG = LogUtils.getLogger();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FungalCoreActionPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (!(player.level() instanceof ServerLevel level)) return;

            // Refusals are logged only at debug level and send nothing to the player.
            if (!PayloadChecks.withinReach(player, payload.pos())) {
                LOG.debug("Build refused: {} out of reach of the core at {}", player.getName().getString(), payload.pos());
                return;
            }

            BlockEntity blockEntity = level.getBlockEntity(payload.pos());
            if (!(blockEntity instanceof FungalCoreBlockEntity core)) {
                LOG.debug("Build refused: no core at {}", payload.pos());
                return;
            }
            if (!core.isOwner(player.getUUID())) {
                LOG.debug("Build refused: {} does not own the core at {}", player.getName().getString(), payload.pos());
                return;
            }

            RoomType room = RoomType.byId(payload.room());
            if (room == null) {
                LOG.debug("Build refused: unknown room id {}", payload.room());
                return;
            }
            // Sampled before building, so the warning below fires only on the change from no crypt
            // to crypt, not on every later build.
            boolean cryptBefore = core.has("spore_crypt");
            FungalCoreBlockEntity.Order outcome = core.build(room, payload.site(), player.isCreative());
            // Any outcome other than REFUSED goes on to the crypt check. Only BUILT fires the
            // advancement, with the room's id.
            if (outcome == FungalCoreBlockEntity.Order.REFUSED) return;
            if (outcome == FungalCoreBlockEntity.Order.BUILT) {
                ModAdvancements.ROOM_BUILT.get().trigger(player, room.id());
            }
            // warn the owner the first time a spore crypt appears in the core
            if (!cryptBefore && core.has("spore_crypt")) {
                player.sendSystemMessage(Component.literal("⚠ ")
                        .withStyle(ChatFormatting.DARK_RED)
                        .append(Component.translatable("message.mycomancy.core.foreign_object")
                                .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC)));
            }
        });
    }
}
