/*
 * Builds and sends the Volva menu's list of a player's bound thralls. entries turns each registry
 * record into a row by checking, in order, whether the thrall is dead, loaded in another level,
 * unloaded, or loaded here. Each row carries a health, a distance to the Volva, a Reach state and
 * a rebirth cost. readEntries and writeEntries define the list format, which both this payload's
 * codec and the thrall hands menu buffer use.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.client.ClientPayloadHandlers;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.PossessionEvents;
import com.dalletia.mycomancy.entity.ThrallRebirth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * Server → client: the Volva's menu, listing the player's bound thralls.
 */
public record OpenVolvaPayload(BlockPos volva, List<Entry> thralls) implements CustomPacketPayload {

    /** Where a bound thrall stands, as far as this Volva can tell. */
    public enum Reach {
        /** Loaded in the player's dimension and free. */
        AWAKE,
        /** Not loaded, last seen in the player's dimension. */
        DORMANT,
        /** In another dimension. */
        ELSEWHERE,
        /** Loaded but ridden, riding or possessed. */
        TAKEN,
        /** Dead; rebirth has a cost. */
        DEAD
    }

    public record Entry(UUID id, String name, float health, float maxHealth,
                        int distance, Reach reach, int cost) {

        /**
         * Reads the fields in the same order write emits them; Reach travels as its enum ordinal.
         */
        private static Entry read(FriendlyByteBuf buf) {
            return new Entry(buf.readUUID(), buf.readUtf(), buf.readFloat(), buf.readFloat(),
                    buf.readVarInt(), buf.readEnum(Reach.class), buf.readVarInt());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeUUID(id);
            buf.writeUtf(name);
            buf.writeFloat(health);
            buf.writeFloat(maxHealth);
            buf.writeVarInt(distance);
            buf.writeEnum(reach);
            buf.writeVarInt(cost);
        }
    }

    public static final Type<OpenVolvaPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "mycomancy", "open_volva"));

    public static final StreamCodec<FriendlyByteBuf, OpenVolvaPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OpenVolvaPayload decode(FriendlyByteBuf buf) {
            return new OpenVolvaPayload(buf.readBlockPos(), readEntries(buf));
        }

        @Override
        public void encode(FriendlyByteBuf buf, OpenVolvaPayload p) {
            buf.writeBlockPos(p.volva());
            writeEntries(buf, p.thralls());
        }
    };

    /**
     * The list read off the end of another payload - the hand menu reuses it.
     */
    public static List<Entry> readEntries(FriendlyByteBuf buf) {
        // A VarInt count followed by that many rows; zero gives an empty list.
        int count = buf.readVarInt();
        List<Entry> thralls = new ArrayList<>(count);
        for (int i = 0; i < count; i++) thralls.add(Entry.read(buf));
        return thralls;
    }

    public static void writeEntries(FriendlyByteBuf buf, List<Entry> thralls) {
        buf.writeVarInt(thralls.size());
        for (Entry entry : thralls) entry.write(buf);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static OpenVolvaPayload of(ServerPlayer player, BlockPos volva) {
        // A null skip means every registered thrall of the player is listed.
        return new OpenVolvaPayload(volva, entries(player, volva, null));
    }

    /**
     * Every thrall the registry holds for this player as a row, minus the one
     * whose mob is {@code skip}.
     */
    public static List<Entry> entries(ServerPlayer player, BlockPos volva, @Nullable Entity skip) {
        ThrallRegistry registry = ThrallRegistry.get(player.getServer());
        List<Entry> thralls = new ArrayList<>();
        for (UUID id : registry.getThrallIds(player.getUUID())) {
            ThrallRegistry.ThrallInfo info = registry.getInfo(id);
            // Ids with no stored info are left out rather than producing a partial row.
            if (info == null) continue;
            // skip is matched against the last known mob UUID, not the registry id, because a live
            // entity is all the caller has.
            if (skip != null && skip.getUUID().equals(info.lastKnownMobUUID)) continue;
            thralls.add(entry(player, volva, id, info));
        }
        return thralls;
    }

    private static Entry entry(ServerPlayer player, BlockPos volva, UUID id, ThrallRegistry.ThrallInfo info) {
        ServerLevel here = player.serverLevel();

        // Dead thralls get zero health and the rebirth cost; every other case sends a cost of 0.
        if (info.dead()) {
            // Distance is measured to the rebirth point; -1 when there is none or it
            // lies in another dimension.
            boolean elsewhere = info.rebirth == null || info.rebirth.dimension() != here.dimension();
            // Distance is the truncated square root of the squared distance; a distSqr of 50 gives
            // sqrt 7.07, so 7.
            int distance = elsewhere ? -1 : (int) Math.sqrt(info.rebirth.pos().distSqr(volva));
            return new Entry(id, info.displayName, 0.0F, info.lastMaxHealth, distance, Reach.DEAD,
                    ThrallRebirth.cost(player, info));
        }

        // Searches every server level, so a loaded mob in another dimension is still found.
        Mob mob = loaded(player, info.lastKnownMobUUID);
        if (mob != null && mob.level() != here) {
            // Health -1 marks the value as unknown; only the stored max health is sent.
            return new Entry(id, info.displayName, -1.0F, info.lastMaxHealth, -1, Reach.ELSEWHERE, 0);
        }

        if (mob == null) {
            // A null lastDim is treated as this dimension, so the thrall counts as dormant.
            boolean elsewhere = info.lastDim != null && info.lastDim != here.dimension();
            // An unknown last position also gives -1, even when the thrall counts as dormant.
            int distance = info.lastPos == null || elsewhere ? -1
                    : (int) Math.sqrt(info.lastPos.distSqr(volva));
            return new Entry(id, info.displayName, -1.0F, info.lastMaxHealth, distance,
                    elsewhere ? Reach.ELSEWHERE : Reach.DORMANT, 0);
        }

        // Ridden, riding or possessed counts as taken.
        boolean taken = mob.isVehicle() || mob.isPassenger()
                || PossessionEvents.possessorOf(mob) != null;
        // A loaded mob in this level reports its live name and health, not the registry's stored
        // name.
        return new Entry(id, mob.getName().getString(), mob.getHealth(), mob.getMaxHealth(),
                (int) Math.sqrt(mob.blockPosition().distSqr(volva)),
                taken ? Reach.TAKEN : Reach.AWAKE, 0);
    }

    @Nullable
    private static Mob loaded(ServerPlayer player, UUID mobId) {
        // Returns the first Mob found under that UUID in any level, or null if none is loaded or
        // the entity is not a Mob.
        for (ServerLevel level : player.getServer().getAllLevels()) {
            if (level.getEntity(mobId) instanceof Mob mob) return mob;
        }
        return null;
    }

    public static void handle(OpenVolvaPayload payload, IPayloadContext ctx) {
        // The client opens the Volva screen from the queued main-thread task.
        ctx.enqueueWork(() -> ClientPayloadHandlers.openVolva(payload));
    }
}
