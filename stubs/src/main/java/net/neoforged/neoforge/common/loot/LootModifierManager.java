// Stand-in for NeoForge's net.neoforged.neoforge.common.loot.LootModifierManager: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DynamicOps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * The loaded global loot modifiers, read from the classpath as the game reads data packs:
 * data/neoforge/loot_modifiers/global_loot_modifiers.json lists ids, each read from
 * data/NS/loot_modifiers/PATH.json through IGlobalLootModifier.DIRECT_CODEC.
 */
public final class LootModifierManager {
    private static final Map<ResourceLocation, IGlobalLootModifier> MODIFIERS = new LinkedHashMap<>();

    private LootModifierManager() {
    }

    public static Map<ResourceLocation, IGlobalLootModifier> getAllLootMods() {
        return MODIFIERS;
    }

    public static void loadFromClasspath(DynamicOps<JsonElement> ops) {
        MODIFIERS.clear();
        JsonElement index = read("data/neoforge/loot_modifiers/global_loot_modifiers.json");
        if (index == null) return;
        for (JsonElement entry : index.getAsJsonObject().getAsJsonArray("entries")) {
            ResourceLocation id = ResourceLocation.parse(entry.getAsString());
            JsonElement json = read("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
            if (json == null) continue;
            IGlobalLootModifier.DIRECT_CODEC.parse(ops, json).result().ifPresent(m -> MODIFIERS.put(id, m));
        }
    }

    private static JsonElement read(String path) {
        try (InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    /** Runs every modifier over the generated loot of a table roll (called by the loot table). */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier mod : MODIFIERS.values()) {
            loot = mod.apply(loot, context);
        }
        return loot;
    }
}
