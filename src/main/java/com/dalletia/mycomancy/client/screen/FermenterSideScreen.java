/*
 * Draws the fermenter's side view with filled rectangles rather than a texture: a dark frame, an
 * upper panel holding the yeast slot and its gauge, and slot wells for the player's inventory and
 * hotbar. The gauge is recomputed from the menu's yeast count on every background draw, and the
 * labels then draw over it in panel-relative coordinates.
 */
package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.menu.FermenterSideMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The fermenter's side: the yeast slot, with a gauge of the yeast left, over the player's inventory. */
public class FermenterSideScreen extends AbstractContainerScreen<FermenterSideMenu> {

    public FermenterSideScreen(FermenterSideMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        imageWidth = 176;
        imageHeight = 166;
        // 166 - 94 = 72, so the inventory label sits 12 px above the first player row at y = 84.
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        // Drawn after super.render so hovered-item tooltips appear over the slots.
        renderTooltip(g, mx, my);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mx, int my) {
        int x = leftPos;
        int y = topPos;

        g.fill(x, y, x + imageWidth, y + imageHeight, -14018038);

        // Info panel
        g.fill(x + 4, y + 4, x + imageWidth - 4, y + 61, -15069691);

        // Yeast slot: x=80, y=35
        g.fill(x + 79, y + 34, x + 97, y + 52, -9745878);
        g.fill(x + 80, y + 35, x + 96, y + 51, -12967920);

        // Yeast gauge beside the slot, filling upward: 64 yeast (one stack) fills all 16 px.
        g.fill(x + 100, y + 35, x + 104, y + 51, -12967920);
        // Multiplying before dividing keeps integer precision: 32 yeast gives 16 * 32 / 64 = 8 px,
        // and fewer than 4 yeast gives 0.
        int fillH = Math.min(16, 16 * menu.getYeastCount() / 64);
        if (fillH > 0) g.fill(x + 100, y + 51 - fillH, x + 104, y + 51, -5605564);

        // Inventory background
        g.fill(x + 4, y + 62, x + imageWidth - 4, y + imageHeight - 4, -15069691);

        // Player slots 3×9 at y = 84, hotbar at y = 142.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + 8 + col * 18, sy = y + 84 + row * 18;
                // Each well is one pixel wider than its 16 px slot on every side, so with an 18 px
                // step neighbouring wells touch.
                g.fill(sx - 1, sy - 1, sx + 17, sy + 17, -11915232);
                g.fill(sx, sy, sx + 16, sy + 16, -14018034);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = x + 8 + col * 18, sy = y + 142;
            // Hotbar wells use a lighter border than the three rows above.
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, -10864608);
            g.fill(sx, sy, sx + 16, sy + 16, -14018034);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        g.drawString(font, title, 8, 6, -5605564, false);
        g.drawString(font, playerInventoryTitle, 8, inventoryLabelY, -7838123, false);
    }
}
