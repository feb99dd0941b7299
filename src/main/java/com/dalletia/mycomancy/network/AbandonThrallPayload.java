package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.PossessionEvents;
import com.dalletia.mycomancy.entity.ThrallEvents;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Abandon the thrall keyed by `thrallId`. The thrall may be in any loaded level or not
 * loaded at all, so it is searched by id in every loaded level and otherwise handled
 * through the registry alone; afterwards the core menu is reopened.
 */
public record AbandonThrallPayload(BlockPos core, UUID thrallId) implements CustomPacketPayload {
    public static final Type<AbandonThrallPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "abandon_thrall"));

    public static final StreamCodec<FriendlyByteBuf, AbandonThrallPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public AbandonThrallPayload decode(FriendlyByteBuf buf) {
                    return new AbandonThrallPayload(buf.readBlockPos(), buf.readUUID());
                }

                @Override
                public void encode(FriendlyByteBuf buf, AbandonThrallPayload p) {
                    buf.writeBlockPos(p.core());
                    buf.writeUUID(p.thrallId());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AbandonThrallPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ThrallRegistry registry = ThrallRegistry.get(player.getServer());
            // Only the thrall's owner may abandon it.
            ThrallRegistry.ThrallInfo info = registry.getInfo(payload.thrallId());
            if (info == null || !info.ownerUUID.equals(player.getUUID())) return;

            Mob mob = info.dead() ? null
                    : loaded(player, info.lastKnownMobUUID);
            if (mob != null) {
                // End any possession of the mob before releasing it.
                Player possessor = PossessionEvents.possessorOf(mob);
                if (possessor != null) {
                    PossessionEvents.endPossession(possessor);
                }
                ThrallEvents.releaseThrall(mob);
                registry.remove(payload.thrallId());
            } else if (info.dead()) {
                registry.remove(payload.thrallId());
            } else {
                // Alive but not loaded.
                registry.lose(payload.thrallId());
            }

            // Reopen the core menu if the player is still in reach of it.
            if (!PayloadChecks.withinReach(player, payload.core())) return;
            if (player.level().getBlockEntity(payload.core()) instanceof FungalCoreBlockEntity core) {
                PacketDistributor.sendToPlayer(player, core.createOpenPayload(player, true));
            }
        });
    }

    /** The Thrall by id from every loaded level */
    private static Mob loaded(ServerPlayer player, UUID mobId) {
        for (ServerLevel level : player.getServer().getAllLevels()) {
            if (level.getEntity(mobId) instanceof Mob mob) {
                return mob;
            }
        }
        return null;
    }
}
