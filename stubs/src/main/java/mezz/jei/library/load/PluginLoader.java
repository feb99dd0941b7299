// Stand-in for JEI's plugin loading (mezz.jei.library.load.PluginLoader): finds @JeiPlugin classes, calls their registration as JEI does at load, and keeps what was registered.
package mezz.jei.library.load;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;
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

public final class PluginLoader implements IRecipeCategoryRegistration, IRecipeRegistration, IJeiHelpers, IGuiHelper {
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<Object, List<Component>> ingredientInfo = new LinkedHashMap<>();

    /** One slot a category placed: its role, position and the stacks it shows. */
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) {
    }

    /** Instantiates the @JeiPlugin classes among these names, then registers categories and recipes. */
    public static PluginLoader load(Collection<String> classNames) {
        PluginLoader loader = new PluginLoader();
        for (Class<?> c : annotated(JeiPlugin.class, classNames)) {
            try {
                loader.plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create JEI plugin " + c.getName(), e);
            }
        }
        for (IModPlugin plugin : loader.plugins) plugin.registerCategories(loader);
        for (IModPlugin plugin : loader.plugins) plugin.registerRecipes(loader);
        return loader;
    }

    /** The classes among these names (or, given a package prefix ending in '.', every class under it) carrying the annotation. */
    public static List<Class<?>> annotated(Class<? extends Annotation> annotation, Collection<String> classNames) {
        List<Class<?>> found = new ArrayList<>();
        for (String name : expand(classNames)) {
            try {
                Class<?> c = Class.forName(name, false, Thread.currentThread().getContextClassLoader());
                if (c.isAnnotationPresent(annotation)) found.add(c);
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not loadable here: skipped, as a mod scanner skips broken classes
            }
        }
        return found;
    }

    private static List<String> expand(Collection<String> names) {
        List<String> out = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith(".")) {
                out.add(name);
                continue;
            }
            String dir = name.replace('.', '/');
            try {
                Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources(dir);
                for (URL root : Collections.list(roots)) {
                    if (root.getProtocol().equals("jar")) {
                        String jar = root.getPath().substring(5, root.getPath().indexOf('!'));
                        try (JarFile file = new JarFile(jar)) {
                            file.stream().map(e -> e.getName()).filter(n -> n.startsWith(dir) && n.endsWith(".class"))
                                    .forEach(n -> out.add(n.substring(0, n.length() - 6).replace('/', '.')));
                        }
                    } else {
                        Path base = Path.of(root.toURI());
                        try (Stream<Path> files = Files.walk(base)) {
                            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                                String rel = base.relativize(p).toString().replace('\\', '/');
                                out.add(name + rel.substring(0, rel.length() - 6).replace('/', '.'));
                            });
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot scan " + name, e);
            }
        }
        return out;
    }

    /** Lays out one recipe through its category, as JEI does when it shows it. */
    @SuppressWarnings("unchecked")
    public <T> List<Slot> layout(RecipeType<T> type, T recipe) {
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            Slot slot = new Slot(role, x, y, new ArrayList<>());
            slots.add(slot);
            return new IRecipeSlotBuilder() {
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
        ingredientInfo.computeIfAbsent(ingredient, i -> new ArrayList<>()).addAll(List.of(descriptionComponents));
    }

    private static Drawable drawable(int width, int height) {
        return new Drawable(width, height);
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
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
