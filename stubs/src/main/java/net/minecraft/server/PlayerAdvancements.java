// Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements: holds only the members Mycomancy calls.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * One player's advancement progress. Every criterion not yet granted listens on its trigger; a trigger
 * that fires for the player awards it, and the advancement is done once all its criteria are granted.
 * Progress is kept in a JSON file ({id: {criterion: epoch millis}}).
 */
public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final Path file;
    private ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager, Path file, ServerPlayer player) {
        this.manager = manager;
        this.file = file;
        this.player = player;
        load();
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    private void load() {
        if (file != null && Files.isRegularFile(file)) {
            try {
                JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                for (String key : root.keySet()) {
                    AdvancementHolder holder = manager.get(ResourceLocation.parse(key));
                    if (holder == null) continue;
                    AdvancementProgress p = getOrStartProgress(holder);
                    JsonObject crit = root.getAsJsonObject(key);
                    for (String c : crit.keySet()) if (p.grantProgress(c)) p.obtained().put(c, Instant.ofEpochMilli(crit.get(c).getAsLong()));
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Cannot read advancements " + file, e);
            }
        }
        for (AdvancementHolder holder : manager.getAllAdvancements()) registerListeners(holder);
    }

    public void save() {
        if (file == null) return;
        JsonObject root = new JsonObject();
        progress.forEach((holder, p) -> {
            if (!p.hasProgress()) return;
            JsonObject crit = new JsonObject();
            // Times are written as epoch millis in a flat {criterion: time} object, unlike
            // Minecraft's file, which stores date strings under "criteria" with a "done" flag and
            // a DataVersion.
            p.obtained().forEach((c, t) -> crit.addProperty(c, t.toEpochMilli()));
            root.add(holder.id().toString(), crit);
        });
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write advancements " + file, e);
        }
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> {
            AdvancementProgress p = new AdvancementProgress();
            p.update(h.value());
            return p;
        });
    }

    /**
     * Granting the last criterion marks the advancement done, but in this stub it gives no
     * rewards, chat message or events, whereas Minecraft grants its AdvancementRewards and may
     * announce it.
     */
    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        if (!p.grantProgress(criterion)) return false;
        unregister(holder, criterion);
        return true;
    }

    public void stopListening() {
        for (AdvancementHolder holder : manager.getAllAdvancements())
            for (Criterion<?> c : holder.value().criteria().values()) c.trigger().removePlayerListeners(this);
    }

    private void registerListeners(AdvancementHolder holder) {
        AdvancementProgress p = getOrStartProgress(holder);
        if (p.isDone()) return;
        holder.value().criteria().forEach((name, c) -> {
            if (!p.isObtained(name)) listen(c, holder, name, true);
        });
    }

    private void unregister(AdvancementHolder holder, String name) {
        Criterion<?> c = holder.value().criteria().get(name);
        if (c != null) listen(c, holder, name, false);
    }

    private <T extends CriterionTriggerInstance> void listen(Criterion<T> c, AdvancementHolder holder, String name, boolean add) {
        CriterionTrigger.Listener<T> l = new CriterionTrigger.Listener<>(c.triggerInstance(), holder, name);
        if (add) c.trigger().addPlayerListener(this, l);
        else c.trigger().removePlayerListener(this, l);
    }
}
