/*
 * Draws the fermenter's front container screen from solid fills: a 2×2 input grid, one output
 * slot, a progress arrow, and the player inventory. The arrow fill is the menu's progress over its
 * maximum, scaled to the arrow's 44-pixel length. Slot frames come from drawSlot, and the player
 * grid comes from drawPlayerSlots, which repeats the same 18-pixel layout each background pass.
 */
package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.menu.FermenterFrontMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class FermenterFrontScreen extends AbstractContainerScreen<FermenterFrontMenu> {

    public FermenterFrontScreen(FermenterFrontMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        imageWidth = 176;
        imageHeight = 166;
        // 166 - 94 = 72, just above the player grid that starts at y 84.
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        renderTooltip(g, mx, my);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mx, int my) {
        int x = leftPos;
        int y = topPos;

        // Корпус
        g.fill(x, y, x + imageWidth, y + imageHeight, -14018038);

        // Инфо-панель
        g.fill(x + 4, y + 4, x + imageWidth - 4, y + 61, -15069691);

        // 4 входных слота (2×2): col 30/48, row 20/38
        int ix = x + 30, iy = y + 20;
        // Each call frames one 16×16 slot. Offsets of 18 give a 2×2 grid with a one-pixel frame
        // shared between neighbours.
        drawSlot(g, ix,      iy);
        drawSlot(g, ix + 18, iy);
        drawSlot(g, ix,      iy + 18);
        drawSlot(g, ix + 18, iy + 18);

        // Выходной слот: x=116, y=29
        drawSlot(g, x + 116, y + 29);

        // Прогресс-бар: стрелка от входного к выходному
        g.fill(x + 69, y + 35, x + 112, y + 39, -12967920); // фон + стрелка
        g.fill(x + 107, y + 32, x + 113, y + 42, -12967920); // фон + наконечник

        // Both values are read fresh every background pass, so the arrow follows whatever the menu
        // currently reports.
        int progress = menu.getProgress();
        int max = menu.getProgressMax();
        // Checking max > 0 keeps the division below from dividing by zero, and checking progress >
        // 0 skips the fill entirely at rest.
        if (max > 0 && progress > 0) {
            // The shaft runs from 69 to 113, which is 44 px. For example, progress 100 of max 200
            // gives 44*100/200 = 22 px.
            int fillW = 44 * progress / max;
            if (fillW > 0) {
                // The scissor clips both arrow fills to the first fillW pixels, so the filled
                // arrow grows left to right in the same shape as its background.
                g.enableScissor(x + 69, y + 32, x + 69 + fillW, y + 42);
                g.fill(x + 69, y + 35, x + 112, y + 39, -5605564);
                g.fill(x + 107, y + 32, x + 113, y + 42, -5605564);
                g.disableScissor();
            }
        }

        // Инвентарный фон
        g.fill(x + 4, y + 62, x + imageWidth - 4, y + imageHeight - 4, -15069691);

        drawPlayerSlots(g, x, y);
    }

    /**
     * The outer fill starts one pixel up and left and spans 18×18, leaving a one-pixel frame
     * around the 16×16 interior at (sx, sy).
     */
    private static void drawSlot(GuiGraphics g, int sx, int sy) {
        g.fill(sx - 1, sy - 1, sx + 17, sy + 17, -9745878);
        g.fill(sx, sy, sx + 16, sy + 16, -12967920);
    }

    /**
     * Three rows on an 18-pixel pitch starting at y 84; the hotbar loop below is offset to 142, a
     * 4-pixel gap.
     */
    private static void drawPlayerSlots(GuiGraphics g, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + 8 + col * 18, sy = y + 84 + row * 18;
                g.fill(sx - 1, sy - 1, sx + 17, sy + 17, -11915232);
                g.fill(sx, sy, sx + 16, sy + 16, -14018034);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = x + 8 + col * 18, sy = y + 142;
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
