// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen: holds only the members Mycomancy calls (shows only the inventory tab).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    public CreativeModeInventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.empty());
    }

    /**
     * Fixed true; the game gives true only with the inventory tab selected.
     */
    public boolean isInventoryOpen() {
        return true;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
