// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public interface IClientMobEffectExtensions {
    IClientMobEffectExtensions DEFAULT = new IClientMobEffectExtensions() {};
    /** Filled by RegisterClientExtensionsEvent. */
    Map<MobEffect, IClientMobEffectExtensions> REGISTERED = new ConcurrentHashMap<>();

    static IClientMobEffectExtensions of(MobEffect effect) {
        return REGISTERED.getOrDefault(effect, DEFAULT);
    }

    default boolean renderInventoryIcon(MobEffectInstance instance, EffectRenderingInventoryScreen<?> screen, GuiGraphics guiGraphics,
                                        int x, int y, int blitOffset) {
        return false;
    }

    default boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics guiGraphics, int x, int y, float z, float alpha) {
        return false;
    }
}
