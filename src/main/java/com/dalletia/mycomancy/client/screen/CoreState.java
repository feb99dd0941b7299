package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.network.OpenFungalCorePayload;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * The fungal core screens' view of the colony, as carried by the {@link OpenFungalCorePayload}.
 */
public record CoreState(
        BlockPos corePos,
        List<OpenFungalCorePayload.RoomEntry> roomEntries,
        List<OpenFungalCorePayload.CorridorEntry> corridors,
        Set<String> builtRooms,
        Set<String> collapsedRooms,
        boolean isBuilding,
        int ichor,
        int maxIchor,
        int roomsBuilt,
        float costScale,
        Map<Item, Integer> geastrumMaterials,
        List<OpenFungalCorePayload.ThrallEntry> thrallEntries,
        int thrallLimit,
        // Site positions per room id
        Map<String, List<BlockPos>> sites,
        // The position currently growing; null when none is
        @Nullable BlockPos growing) {

    public boolean built(String roomId) {
        return builtRooms.contains(roomId);
    }

    public List<BlockPos> sites(String roomId) {
        // An unknown room id gives an empty list, never null.
        return sites.getOrDefault(roomId, List.of());
    }

    /**
     * A signature of the state the core screens render: the building flag, ichor, room count and
     * materials, computed by {@link OpenFungalCorePayload#fingerprint}. It is sent with each refresh poll.
     */
    public int fingerprint() {
        // Only these four inputs count. Changes to thralls, sites, corridors, collapsed rooms or
        // the growing position leave the fingerprint unchanged. The room input is the entry count,
        // not roomsBuilt.
        return OpenFungalCorePayload.fingerprint(isBuilding, ichor, roomEntries.size(), geastrumMaterials);
    }

    /** The position currently growing, or null when none is. */
    public @Nullable BlockPos growing() {
        return growing;
    }
}
