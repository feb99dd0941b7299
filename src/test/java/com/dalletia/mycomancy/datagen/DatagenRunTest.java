/*
 * Two checks on the mod's data. The first runs the data generators into a JUnit temp directory,
 * then counts and samples the written files by kind. Some counts are exact, some lower bounds, so
 * adding an advancement, a placed feature or a biome modifier means updating the exact number
 * here. The second starts a server and confirms that the built data loads and acts: recipes, a
 * block tag, an advancement fired by its trigger, the enchantment registry, and a block loot table
 * used when the block is broken.
 */
package com.dalletia.mycomancy.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.advancement.ModAdvancements;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.ModEnchantments;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.recipe.ModRecipeTypes;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The datagen run writes each kind of data, and the started server loads what the build wrote. */
class DatagenRunTest {
    /**
     * JUnit creates a fresh directory for the test and removes it afterwards; the data run writes
     * everything there.
     */
    @TempDir
    Path out;

    @Test
    void theDataRunWritesEveryKind() throws IOException {
        // Everything below is read back from this output directory.
        StandInLoader.runData(out);
        Path data = out.resolve("data/mycomancy");
        Path assets = out.resolve("assets/mycomancy");
        // Recipes and loot tables are lower bounds; advancements, placed features and biome
        // modifiers are exact counts.
        assertTrue(files(data.resolve("recipe")) >= 40);
        assertTrue(files(data.resolve("loot_table")) >= 50);
        assertEquals(25, files(data.resolve("advancement")));
        assertEquals(6, files(data.resolve("worldgen/placed_feature")));
        assertEquals(6, files(data.resolve("neoforge/biome_modifier")));
        // The dream_mash recipe is marked with the mod's fermenter recipe type.
        assertEquals("mycomancy:fermenter", json(data.resolve("recipe/dream_mash.json")).get("type").getAsString());
        assertTrue(json(data.resolve("tags/block/burrowable.json")).toString().contains("mycomancy:brown_moss"));
        // The reservoir enchantment's JSON holds its maximum level of 4.
        assertEquals(4, json(data.resolve("enchantment/reservoir.json")).get("max_level").getAsInt());
        // The ancient_city_foxfire modifier is listed in NeoForge's global loot modifier index,
        // which sits outside the mod's namespace.
        assertTrue(json(out.resolve("data/neoforge/loot_modifiers/global_loot_modifiers.json")).toString()
                .contains("mycomancy:ancient_city_foxfire"));
        // One language entry is read by its translation key as a sample of the lang output.
        assertEquals("Derelic Journal", json(assets.resolve("lang/en_us.json")).get("item.mycomancy.derelic_journal").getAsString());
        assertTrue(Files.exists(assets.resolve("blockstates/fungal_core.json")));
        assertTrue(Files.exists(assets.resolve("models/item/spore_print.json")));
    }

    @Test
    void theServerLoadsTheBuiltData() {
        try (TestWorld world = TestWorld.start()) {
            var server = world.server;
            // Nine fermenter recipes from the built data reach the recipe manager.
            assertEquals(9, server.getRecipeManager().getAllRecipesFor(ModRecipeTypes.FERMENTER.get()).size());
            assertTrue(ModBlocks.BROWN_MOSS.get().defaultBlockState().is(ModTags.BURROWABLE));
            // An advancement is granted by its trigger.
            var grown = server.getAdvancements().get(ResourceLocation.parse("mycomancy:story/room_drip_room"));
            assertNotNull(grown);
            // Firing the room-built trigger with "drip_room" completes story/room_drip_room for
            // the player.
            ModAdvancements.ROOM_BUILT.get().trigger(world.player, "drip_room");
            assertTrue(world.player.getAdvancements().getOrStartProgress(grown).isDone());
            assertTrue(server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).containsKey(ModEnchantments.RESERVOIR.location()));
            // A missing loot table resolves to LootTable.EMPTY, so not-same shows that this table
            // was loaded.
            assertNotSame(LootTable.EMPTY, server.reloadableRegistries().getLootTable(
                    ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse("mycomancy:blocks/wood_substrate"))));

            // A broken block drops what its loot table says.
            BlockPos at = world.player.blockPosition().offset(2, 0, 0);
            // Flag 3 updates neighbours and sends the change to clients.
            world.level.setBlock(at, ModBlocks.WOOD_SUBSTRATE.get().defaultBlockState(), 3);
            // Breaking through the player's game mode goes through the normal drop path, so the
            // loot table decides the drop.
            world.player.gameMode.destroyBlock(at);
            assertTrue(world.level.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(at).inflate(2))
                    .stream().anyMatch(e -> e.getItem().is(ModItems.WOOD_SUBSTRATE.get())));
        }
    }

    /**
     * Counts regular files anywhere under dir, not directories; a missing directory throws.
     */
    private static long files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).count();
        }
    }

    private static JsonObject json(Path file) throws IOException {
        // Reads the whole file and fails unless the top-level JSON value is an object.
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
