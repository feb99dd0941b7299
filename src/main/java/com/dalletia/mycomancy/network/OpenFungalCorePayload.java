/*
 * Sends the fungal core's full menu state from server to client in one packet: rooms, corridors,
 * built and collapsed room ids, ichor, material counts, thralls, named site lists, an optional
 * growing position and a refresh flag. encode and decode walk the fields in exactly the same
 * sequence, with a VarInt count before every list, set or map. fingerprint folds the building
 * flag, ichor, room count and materials into one int, which is independent of map iteration order.
 * The client handler is run through the payload context's work queue.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.client.ClientPayloadHandlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * Server → client: open the fungal core's menu with its rooms, corridors,
 * materials and thralls.
 */
public record OpenFungalCorePayload(BlockPos corePos,
                                    List<RoomEntry> roomEntries,
                                    List<CorridorEntry> corridors,
                                    Set<String> builtRooms,
                                    Set<String> collapsedRooms,
                                    boolean isBuilding,
                                    int ichor,
                                    int maxIchor,
                                    int roomsBuilt,
                                    float costScale,
                                    Map<Item, Integer> geastrumMaterials,
                                    List<ThrallEntry> thrallEntries,
                                    int thrallLimit,
                                    Map<String, List<net.minecraft.core.BlockPos>> sites,
                                    @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos growing,
                                    boolean refresh) implements CustomPacketPayload {

    /**
     * behaviour travels as a VarInt and maxHealth as a float; statusLabel is sent as-is as a
     * display string.
     */
    public record ThrallEntry(java.util.UUID uuid, String name, int behaviour, float maxHealth, String statusLabel) {
    }

    /**
     * type is written as a full four-byte int, not a VarInt.
     */
    public record RoomEntry(BlockPos pos, int type, boolean collapsible) {
    }

    /**
     * dirOrdinal and length are both sent as plain four-byte ints.
     */
    public record CorridorEntry(BlockPos start, int dirOrdinal, int length) {
    }

    public static final Type<OpenFungalCorePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "mycomancy", "open_fungal_core"));

    public static final StreamCodec<FriendlyByteBuf, OpenFungalCorePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OpenFungalCorePayload decode(FriendlyByteBuf buf) {
            BlockPos core = buf.readBlockPos();
            // Each collection is prefixed by its own VarInt count, so decode never has to guess
            // where one list ends and the next begins.
            int rc = buf.readVarInt();
            List<RoomEntry> rooms = new ArrayList<>(rc);
            for (int i = 0; i < rc; i++) {
                rooms.add(new RoomEntry(buf.readBlockPos(), buf.readInt(), buf.readBoolean()));
            }
            int cc = buf.readVarInt();
            List<CorridorEntry> corridors = new ArrayList<>(cc);
            for (int i = 0; i < cc; i++) {
                corridors.add(new CorridorEntry(buf.readBlockPos(), buf.readInt(), buf.readInt()));
            }
            int bc = buf.readVarInt();
            Set<String> built = new HashSet<>(bc);
            for (int i = 0; i < bc; i++) built.add(buf.readUtf());
            // Collapsed room ids follow the built ones; as a HashSet, duplicate ids collapse into
            // one.
            int cc2 = buf.readVarInt();
            Set<String> collapsed = new HashSet<>(cc2);
            for (int i = 0; i < cc2; i++) collapsed.add(buf.readUtf());
            boolean isBuilding = buf.readBoolean();
            int ichor = buf.readInt();
            int maxIchor = buf.readInt();
            int roomsBuilt = buf.readInt();
            float costScale = buf.readFloat();
            int matCount = buf.readVarInt();
            Map<Item, Integer> materials = new HashMap<>(matCount);
            for (int i = 0; i < matCount; i++) {
                ResourceLocation rl = buf.readResourceLocation();
                int count = buf.readVarInt();
                // An id with no registered item is read and then dropped, so the map can end up
                // smaller than matCount. The count is still consumed, so the stream stays aligned.
                BuiltInRegistries.ITEM.getOptional(rl).ifPresent(item -> materials.put(item, count));
            }
            int tc = buf.readVarInt();
            List<ThrallEntry> thralls = new ArrayList<>(tc);
            for (int i = 0; i < tc; i++) {
                thralls.add(new ThrallEntry(
                        buf.readUUID(), buf.readUtf(), buf.readVarInt(), buf.readFloat(), buf.readUtf()));
            }
            int thrallLimit = buf.readVarInt();
            int sc = buf.readVarInt();
            Map<String, List<net.minecraft.core.BlockPos>> sites = new HashMap<>(sc);
            for (int i = 0; i < sc; i++) {
                // Each site name is followed by its own length-prefixed position list, read with
                // the BlockPos stream codec.
                sites.put(buf.readUtf(), buf.readList(net.minecraft.core.BlockPos.STREAM_CODEC));
            }
            // Read through the nullable codec, so a missing growing position comes back as null
            // instead of a block position.
            net.minecraft.core.BlockPos growing = buf.readNullable(net.minecraft.core.BlockPos.STREAM_CODEC);
            boolean refresh = buf.readBoolean();
            // The constructor argument order must match the record components, and the decode
            // order above must match encode below.
            return new OpenFungalCorePayload(core, rooms, corridors, built, collapsed, isBuilding, ichor,
                    maxIchor, roomsBuilt, costScale, materials, thralls, thrallLimit, sites, growing, refresh);
        }

        @Override
        public void encode(FriendlyByteBuf buf, OpenFungalCorePayload p) {
            // Every write below pairs with a read in decode at the same position; reorder one
            // without the other and every later field is misread.
            buf.writeBlockPos(p.corePos());
            buf.writeVarInt(p.roomEntries().size());
            for (RoomEntry r : p.roomEntries()) {
                buf.writeBlockPos(r.pos());
                buf.writeInt(r.type());
                buf.writeBoolean(r.collapsible());
            }
            buf.writeVarInt(p.corridors().size());
            for (CorridorEntry c : p.corridors()) {
                buf.writeBlockPos(c.start());
                buf.writeInt(c.dirOrdinal());
                buf.writeInt(c.length());
            }
            buf.writeVarInt(p.builtRooms().size());
            for (String id : p.builtRooms()) buf.writeUtf(id);
            buf.writeVarInt(p.collapsedRooms().size());
            for (String id : p.collapsedRooms()) buf.writeUtf(id);
            buf.writeBoolean(p.isBuilding());
            buf.writeInt(p.ichor());
            buf.writeInt(p.maxIchor());
            buf.writeInt(p.roomsBuilt());
            buf.writeFloat(p.costScale());
            buf.writeVarInt(p.geastrumMaterials().size());
            for (Map.Entry<Item, Integer> entry : p.geastrumMaterials().entrySet()) {
                // Items are written by their registry id; on the receiving side, ids that do not
                // resolve are skipped.
                buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(entry.getKey()));
                buf.writeVarInt(entry.getValue());
            }
            buf.writeVarInt(p.thrallEntries().size());
            for (ThrallEntry t : p.thrallEntries()) {
                buf.writeUUID(t.uuid());
                buf.writeUtf(t.name());
                buf.writeVarInt(t.behaviour());
                buf.writeFloat(t.maxHealth());
                buf.writeUtf(t.statusLabel());
            }
            buf.writeVarInt(p.thrallLimit());
            buf.writeVarInt(p.sites().size());
            for (Map.Entry<String, List<net.minecraft.core.BlockPos>> entry : p.sites().entrySet()) {
                buf.writeUtf(entry.getKey());
                // writeCollection writes the list's size and then each position, matching readList
                // in decode.
                buf.writeCollection(entry.getValue(), net.minecraft.core.BlockPos.STREAM_CODEC);
            }
            // writeNullable covers the case where nothing is growing, so a null position is
            // allowed here.
            buf.writeNullable(p.growing(), net.minecraft.core.BlockPos.STREAM_CODEC);
            buf.writeBoolean(p.refresh());
        }
    };

    /**
     * Hash of the building state, ichor, room count and materials; the material
     * part does not depend on map order.
     */
    public static int fingerprint(boolean isBuilding, int ichor, int rooms, Map<Item, Integer> materials) {
        // Example: building true, ichor 10, rooms 2 gives 1231, then 1231*31+10 = 38171, then
        // 38171*31+2 = 1183303. The material terms are added on after that. Arithmetic wraps
        // silently on int overflow.
        int hash = Boolean.hashCode(isBuilding);
        hash = hash * 31 + ichor;
        hash = hash * 31 + rooms;
        for (Map.Entry<Item, Integer> entry : materials.entrySet()) {
            // Each item contributes its id hash XOR its count, and the contributions are summed.
            // Addition is commutative, so the result does not depend on the order the map is
            // iterated in.
            hash += BuiltInRegistries.ITEM.getKey(entry.getKey()).hashCode() ^ entry.getValue();
        }
        return hash;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenFungalCorePayload payload, IPayloadContext ctx) {
        // The menu opens on the main thread via the queued task.
        ctx.enqueueWork(() -> ClientPayloadHandlers.openFungalCore(payload));
    }
}
