// Stand-in for JEI's plugin loading (mezz.jei.library.load.PluginLoader): finds the mod's @JeiPlugin classes, calls their registration as JEI does when the client joins a world, and keeps what was registered.
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.fml.loading.StandInLoader;

public final class PluginLoader implements IRecipeCategoryRegistration, IRecipeRegistration, IJeiHelpers, IGuiHelper {
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<Object, List<Component>> ingredientInfo = new LinkedHashMap<>();

    /** One slot a category placed: its role, position and the stacks it shows. */
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) {
    }

    /**
     * Null until load first runs; each load replaces it.
     */
    private static PluginLoader runtime;

    /** What JEI shows now: the registrations of its last start. */
    public static PluginLoader runtime() {
        return runtime;
    }

    /** Starts JEI as it does when the client joins a world: instantiates the mod's @JeiPlugin classes, then registers categories and recipes. */
    public static PluginLoader load() {
        PluginLoader loader = new PluginLoader();
        for (Class<?> c : StandInLoader.annotated(JeiPlugin.class)) {
            try {
                loader.plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create JEI plugin " + c.getName(), e);
            }
        }
        for (IModPlugin plugin : loader.plugins) plugin.registerCategories(loader);
        // Recipes come second because addRecipes rejects a type with no registered category.
        for (IModPlugin plugin : loader.plugins) plugin.registerRecipes(loader);
        return runtime = loader;
    }

    /** Lays out one recipe through its category, as JEI does when it shows it. */
    @SuppressWarnings("unchecked")
    public <T> List<Slot> layout(RecipeType<T> type, T recipe) {
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            Slot slot = new Slot(role, x, y, new ArrayList<>());
            slots.add(slot);
            return new IRecipeSlotBuilder() {
                // Backgrounds are ignored here; JEI would set the slot's background drawable.
                public IRecipeSlotBuilder setStandardSlotBackground() {
                    return this;
                }

                public IRecipeSlotBuilder setOutputSlotBackground() {
                    return this;
                }

                public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
                    slot.stacks().addAll(List.of(ingredient.getItems()));
                    return this;
                }

                public IRecipeSlotBuilder addItemStack(ItemStack stack) {
                    slot.stacks().add(stack);
                    return this;
                }

                public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
                    slot.stacks().addAll(stacks);
                    return this;
                }
            };
        };
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type);
        category.setRecipe(builder, recipe, IFocusGroup.EMPTY);
        category.draw(recipe, new mezz.jei.api.gui.ingredient.IRecipeSlotsView() {}, new GuiGraphics(), 0, 0);
        return slots;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            // putIfAbsent keeps the first category for a type; a second one throws.
            if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                throw new IllegalArgumentException("Duplicate JEI category " + category.getRecipeType().getUid());
            }
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        if (!categories.containsKey(recipeType)) throw new IllegalArgumentException("No JEI category for " + recipeType.getUid());
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents) {
        // Descriptions for the same ingredient accumulate across calls; the ingredient type is
        // ignored.
        ingredientInfo.computeIfAbsent(ingredient, i -> new ArrayList<>()).addAll(List.of(descriptionComponents));
    }

    private static Drawable drawable(int width, int height) {
        return new Drawable(width, height);
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        // Every drawable here has a fixed size and draws nothing; stack and tick arguments are
        // ignored.
        return drawable(16, 16);
    }

    @Override
    public IDrawableStatic getRecipeArrow() {
        return drawable(24, 17);
    }

    @Override
    public IDrawableStatic getRecipeFlameEmpty() {
        return drawable(14, 14);
    }

    @Override
    public IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle) {
        return drawable(24, 17);
    }

    @Override
    public IDrawableAnimated createAnimatedRecipeFlame(int ticksPerCycle) {
        return drawable(14, 14);
    }

    /** A drawable of fixed size that draws nothing. */
    private record Drawable(int getWidth, int getHeight) implements IDrawableStatic, IDrawableAnimated {
        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
        }
    }
}
