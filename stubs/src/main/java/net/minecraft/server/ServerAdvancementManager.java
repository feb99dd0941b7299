// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager: holds only the members Mycomancy calls.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;

/** The loaded advancements by id, parsed from advancement JSON through Advancement.CODEC. */
public class ServerAdvancementManager {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(ServerAdvancementManager.class);
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public void load(Map<ResourceLocation, JsonElement> files, HolderLookup.Provider registries) {
        advancements.clear();
        java.util.Objects.requireNonNull(net.minecraft.world.item.Items.AIR);
        java.util.Objects.requireNonNull(net.minecraft.advancements.CriteriaTriggers.INVENTORY_CHANGED);
        // Advancements are kept flat by id in this stub, with no AdvancementTree linking parents
        // and children such as Minecraft's manager builds.
        files.forEach((id, json) -> Advancement.CODEC
                .parse(registries == null ? JsonOps.INSTANCE : registries.createSerializationContext(JsonOps.INSTANCE), json)
                .ifError(e -> LOGGER.error("Parsing error loading advancement {}: {}", id, e.message()))
                .ifSuccess(a -> advancements.put(id, new AdvancementHolder(id, a))));
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
