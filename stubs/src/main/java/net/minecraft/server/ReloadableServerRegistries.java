// Stand-in for Minecraft's net.minecraft.server.ReloadableServerRegistries: holds only the members Mycomancy calls.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    /** Loot tables read from data/<ns>/loot_table/*.json. */
    public static class Holder {
        private final Map<ResourceLocation, LootTable> lootTables = new HashMap<>();
        private final HolderLookup.Provider registries;

        Holder(HolderLookup.Provider registries) { this.registries = registries; }

        /**
         * Only loot tables are read in this stub; Minecraft's holder also loads predicates and
         * item modifiers.
         */
        void load(Map<ResourceLocation, JsonElement> files) {
            lootTables.clear();
            files.forEach((id, json) -> LootTable.DIRECT_CODEC.parse(registries.createSerializationContext(JsonOps.INSTANCE), json)
                    .resultOrPartial(err -> System.err.println("Bad loot table " + id + ": " + err))
                    .ifPresent(t -> { t.setLootTableId(id); lootTables.put(id, t); }));
        }
        public LootTable getLootTable(ResourceKey<LootTable> key) { return lootTables.getOrDefault(key.location(), LootTable.EMPTY); }
        public HolderLookup.Provider lookup() { return registries; }
    }
}
