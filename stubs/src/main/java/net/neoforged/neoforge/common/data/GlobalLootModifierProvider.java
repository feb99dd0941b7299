// Stand-in for NeoForge's net.neoforged.neoforge.common.data.GlobalLootModifierProvider: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.nio.file.Path;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.core.HolderLookup;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

/**
 * Writes data/MODID/loot_modifiers/NAME.json per modifier and the list
 * data/neoforge/loot_modifiers/global_loot_modifiers.json naming them.
 */
public abstract class GlobalLootModifierProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final String modid;
    private final Map<String, IGlobalLootModifier> toSerialize = new LinkedHashMap<>();

    public GlobalLootModifierProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, String modid) {
        this.output = output;
        this.registries = registries;
        this.modid = modid;
    }

    protected abstract void start();

    public <T extends IGlobalLootModifier> void add(String modifier, T instance) {
        toSerialize.put(modifier, instance);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        toSerialize.clear();
        start();
        // Blocks on the lookup future, unlike NeoForge's provider, which chains its work on that
        // future with thenCompose.
        DynamicOps<JsonElement> ops = registries.join().createSerializationContext(JsonOps.INSTANCE);
        Path data = output.getOutputFolder(PackOutput.Target.DATA_PACK);
        List<CompletableFuture<?>> futures = new ArrayList<>();
        JsonArray entries = new JsonArray();
        toSerialize.forEach((name, instance) -> {
            entries.add(modid + ":" + name);
            futures.add(DataProvider.saveStable(cache, IGlobalLootModifier.DIRECT_CODEC.encodeStart(ops, instance).getOrThrow(),
                    data.resolve(modid).resolve("loot_modifiers").resolve(name + ".json")));
        });
        JsonObject index = new JsonObject();
        // The index always says replace false, unlike NeoForge's provider, whose replace() method
        // sets it to true.
        index.addProperty("replace", false);
        index.add("entries", entries);
        futures.add(DataProvider.saveStable(cache, index, data.resolve("neoforge/loot_modifiers/global_loot_modifiers.json")));
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Global Loot Modifiers : " + modid;
    }
}
