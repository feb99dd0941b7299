package com.dalletia.mycomancy.client.guidebook;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Per-player read tracker for the guidebook's "New" notices.
 *
 * <p>Each page remembers the visible content-block count it had when the player last opened it
 * ({@code visibleCount}). A page is unread while its current visible count is higher - that
 * happens when the page was never opened, or when newly unlocked advancements reveal more blocks.
 * Opening the page records the current count, clearing the notice.</p>
 *
 * <p>Persisted to {@code <gameDir>/mycomancy/read_state_<uuid>.json}, one file per local player,
 * and loaded lazily once the player is known.</p>
 */
public class GuidebookReadState {

    /**
     * The player whose counts fill readCounts. A different UUID triggers a reload.
     */
    private static UUID loadedFor = null;
    private static final Map<String, Integer> readCounts = new HashMap<>();

    private static Path stateFile(UUID uuid) {
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("mycomancy")
                .resolve("read_state_" + uuid + ".json");
    }

    private static void ensureLoaded() {
        Minecraft mc = Minecraft.getInstance();
        // With no player, nothing is loaded and the map keeps whatever it held.
        if (mc.player == null) return;
        UUID uuid = mc.player.getUUID();
        if (uuid.equals(loadedFor)) return;

        // Set before reading, so a missing or unreadable file is not retried on every call. That
        // player starts with an empty map.
        loadedFor = uuid;
        readCounts.clear();
        Path file = stateFile(uuid);
        if (!Files.exists(file)) return;
        try (FileReader reader = new FileReader(file.toFile())) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                readCounts.put(entry.getKey(), entry.getValue().getAsInt());
            }
        } catch (Exception ignored) {}
    }

    private static void save() {
        if (loadedFor == null) return;
        try {
            Path file = stateFile(loadedFor);
            Files.createDirectories(file.getParent());
            JsonObject json = new JsonObject();
            readCounts.forEach(json::addProperty);
            try (FileWriter writer = new FileWriter(file.toFile())) {
                // The whole map is rewritten on every markRead.
                new GsonBuilder().setPrettyPrinting().create().toJson(json, writer);
            }
        } catch (Exception ignored) {}
    }

    private static int visibleCount(GuidebookPage page) {
        return (int) page.content().stream()
                .filter(b -> b.unlock() == null
                        || GuidebookBaseScreen.SYNCED_ADVANCEMENTS.contains(b.unlock()))
                .count();
    }

    /** True when the page has a newly-revealed (not yet read) visible section, or was never opened. */
    public static boolean isUnread(GuidebookPage page) {
        ensureLoaded();
        // Pages never opened default to -1, so even a page with zero visible blocks is unread. A
        // page read at 2 visible blocks becomes unread again once a third is revealed (3 > 2).
        return visibleCount(page) > readCounts.getOrDefault(page.id(), -1);
    }

    /** Records the page as read at its current visible content, clearing its "New" notice. */
    public static void markRead(GuidebookPage page) {
        ensureLoaded();
        // Only the count is stored. If the visible count later drops, the page stays read until it
        // exceeds this stored value.
        readCounts.put(page.id(), visibleCount(page));
        save();
    }
}
