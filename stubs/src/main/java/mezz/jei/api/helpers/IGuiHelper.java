// Stand-in for JEI's mezz.jei.api.helpers.IGuiHelper: holds only the members Mycomancy calls.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import net.minecraft.world.item.ItemStack;

/**
 * Creates the item, arrow and flame drawables that recipe categories show.
 */
public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack stack);

    IDrawableStatic getRecipeArrow();

    IDrawableStatic getRecipeFlameEmpty();

    IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle);

    IDrawableAnimated createAnimatedRecipeFlame(int ticksPerCycle);
}
