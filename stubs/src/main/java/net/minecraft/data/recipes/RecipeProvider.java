// Stand-in for Minecraft's net.minecraft.data.recipes.RecipeProvider: holds only the members Mycomancy calls.
package net.minecraft.data.recipes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

/** Writes each accepted recipe to data/NS/recipe/PATH.json through its serializer's codec, "type" first. */
public abstract class RecipeProvider implements DataProvider {
    protected final PackOutput.PathProvider recipePathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        this.registries = registries;
    }

    protected abstract void buildRecipes(RecipeOutput output);

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        // Blocks on the registries future here, unlike Minecraft, which chains the work onto it.
        DynamicOps<JsonElement> ops = registries.join().createSerializationContext(JsonOps.INSTANCE);
        Set<ResourceLocation> seen = new HashSet<>();
        List<CompletableFuture<?>> futures = new ArrayList<>();
        // The advancement argument is ignored here, unlike Minecraft, which also writes it as an
        // advancement file for the recipe.
        buildRecipes((id, recipe, advancement) -> {
            if (!seen.add(id)) throw new IllegalStateException("Duplicate recipe " + id);
            futures.add(DataProvider.saveStable(output, encode(ops, recipe), recipePathProvider.json(id)));
        });
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @SuppressWarnings("unchecked")
    private static JsonObject encode(DynamicOps<JsonElement> ops, Recipe<?> recipe) {
        ResourceLocation type = BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer());
        MapCodec<Recipe<?>> codec = (MapCodec<Recipe<?>>) recipe.getSerializer().codec();
        JsonObject body = codec.codec().encodeStart(ops, recipe).getOrThrow().getAsJsonObject();
        JsonObject json = new JsonObject();
        json.addProperty("type", type.toString());
        body.entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        return json;
    }

    @Override
    public String getName() {
        return "Recipes";
    }
}
