package com.dalletia.mycomancy.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * How the core screens show each room: its map colour and its names and map lines from the
 * {@code room.mycomancy.<id>.*} lang keys. Keyed both by the room id and by the map type the core
 * reports (NetworkBuilder's types; -1 for rooms that never show on the map).
 */
@OnlyIn(Dist.CLIENT)
public enum RoomCatalog {
    ROOM("room", 1, 0xFF9C6832),
    DECAY_PIT("decay_pit", 5, 0xFF6B7A2A),
    SPORE_CRYPT("spore_crypt", 6, 0xFF8A6FA8),
    LOG_ROOM("log_room", 7, 0xFF8B5A2B),
    DRIP_ROOM("drip_room", 9, 0xFFCC7A18),
    GROWTH_CORRIDOR("growth_corridor", 10, 0xFFB8A040),
    HYPHAE_NEXUS("hyphae_nexus", 12, 0xFFD8C8A0),
    SANCTUM("sanctum", 13, 0xFFE09040),
    INOCULATION_CHAMBER("inoculation_chamber", 14, 0xFFB04A3A),
    GLOW_GROTTO("glow_grotto", 15, 0xFF4FC3C8),
    BLOOM_CHAMBER("bloom_chamber", 16, 0xFFC87090),
    SNARE_ROOM("snare_room", 17, 0xFF7A6A58),
    SCLEROTIA_ROOM("sclerotia_room", 18, 0xFF6E5038),
    DREAMING_HOLLOW("dreaming_hollow", 19, 0xFFB06890),
    ICHOR_VAULT("ichor_vault", -1, 0xFFE0A030),
    GRAND_CHAMBER("grand_chamber", -1, 0xFFA07850);

    private final String id;
    private final int mapType;
    private final int color;

    RoomCatalog(String id, int mapType, int color) {
        this.id = id;
        this.mapType = mapType;
        this.color = color;
    }

    /** The entry for a map type; unknown types (the server defaults to 1) show as the generic room. */
    public static RoomCatalog byType(int mapType) {
        for (RoomCatalog room : values()) if (room.mapType == mapType) return room;
        return ROOM;
    }

    /** The entry for a room id, or the generic room for an unknown one. */
    public static RoomCatalog forRoom(String roomId) {
        for (RoomCatalog room : values()) if (room.id.equals(roomId)) return room;
        return ROOM;
    }

    /** ARGB map colour. */
    public int color() {
        return color;
    }

    public Component cardName() {
        return Component.translatable(key("name"));
    }

    /** The map's own name where the lang has one (only the generic room: "Chamber"), else the name. */
    public Component mapName() {
        return I18n.exists(key("map_name")) ? Component.translatable(key("map_name")) : cardName();
    }

    /** The build screen's one-line pitch; empty for a room without one. */
    public Component blurb() {
        return I18n.exists(key("blurb")) ? Component.translatable(key("blurb")) : Component.empty();
    }

    /** The map lines .map.0 and .map.1 that exist; never empty, so line 0 can always be drawn. */
    public String[] mapBlurb() {
        List<String> lines = new ArrayList<>(2);
        for (int i = 0; i < 2; i++) if (I18n.exists(key("map." + i))) lines.add(I18n.get(key("map." + i)));
        return lines.isEmpty() ? new String[] {""} : lines.toArray(String[]::new);
    }

    private String key(String part) {
        return "room.mycomancy." + id + "." + part;
    }
}
