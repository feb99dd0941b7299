// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrides: holds only the members Mycomancy calls.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
