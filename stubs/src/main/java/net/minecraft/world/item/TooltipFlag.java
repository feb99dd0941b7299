// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag: holds only the members Mycomancy calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();

    default boolean hasShiftDown() {
        return false;
    }
}
