// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: holds only the members Mycomancy calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** Recipes by id, loaded from recipe JSON through each serializer's codec (the JSON's "type" names the serializer). */
public class RecipeManager {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(RecipeManager.class);
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    /** Replaces all recipes with those parsed from the given JSON files (id to content); bad files are logged and skipped. */
    public void load(Map<ResourceLocation, JsonElement> files, HolderLookup.Provider registries) {
        bootstrap();
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        files.forEach((id, json) -> {
            try {
                loaded.add(fromJson(id, json.getAsJsonObject(), registries));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        });
        replaceRecipes(loaded);
    }

    /** Makes sure the vanilla items, recipe types and serializers are registered. */
    private static void bootstrap() {
        java.util.Objects.requireNonNull(net.minecraft.world.item.Items.AIR);
        java.util.Objects.requireNonNull(RecipeType.CRAFTING);
        java.util.Objects.requireNonNull(RecipeSerializer.SHAPED_RECIPE);
    }

    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unknown recipe serializer " + type);
        Recipe<?> recipe = serializer.codec().codec()
                .parse(registries == null ? JsonOps.INSTANCE : registries.createSerializationContext(JsonOps.INSTANCE), json)
                .getOrThrow(IllegalArgumentException::new);
        return new RecipeHolder<>(id, recipe);
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byName.clear();
        for (RecipeHolder<?> r : recipes) byName.put(r.id(), r);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> r : byName.values()) if (r.value().getType() == type) out.add((RecipeHolder<T>) r);
        return out;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, (RecipeHolder<T>) null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
                                                                                               RecipeHolder<T> last) {
        // Unlike Minecraft, which returns empty at once when every slot of the input is empty,
        // this stub still tests the last recipe and then every recipe of the type against such an
        // input.
        if (last != null && last.value().matches(input, level)) return Optional.of(last);
        for (RecipeHolder<T> r : getAllRecipesFor(type)) if (r.value().matches(input, level)) return Optional.of(r);
        return Optional.empty();
    }

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return new CachedCheck<>() {
            private RecipeHolder<T> last;

            @Override
            public Optional<RecipeHolder<T>> getRecipeFor(I input, Level level) {
                Optional<RecipeHolder<T>> found = level.getRecipeManager().getRecipeFor(type, input, level, last);
                found.ifPresent(r -> last = r);
                return found;
            }
        };
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, Level level);
    }
}
