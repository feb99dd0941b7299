// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.VanillaGuiLayers: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation HOTBAR = id("hotbar");
    public static final ResourceLocation SELECTED_ITEM_NAME = id("selected_item_name");
    public static final ResourceLocation EXPERIENCE_BAR = id("experience_bar");
    public static final ResourceLocation EXPERIENCE_LEVEL = id("experience_level");
    public static final ResourceLocation JUMP_METER = id("jump_meter");
    /** The order the game draws them in. */
    public static final java.util.List<ResourceLocation> ORDER = java.util.List.of(HOTBAR, JUMP_METER, EXPERIENCE_BAR, EXPERIENCE_LEVEL, SELECTED_ITEM_NAME);

    private VanillaGuiLayers() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}
