/*
 * Draws the culture jar's container screen entirely from solid-colour fills rather than a texture:
 * a body, an info panel, bordered input and output slots, a progress arrow, and the player's 3×9
 * inventory plus hotbar. On each background pass the arrow asks the menu whether it is active and
 * how many ticks have elapsed, then scales that into a 15-pixel fill. Labels are drawn afterwards
 * in panel-relative coordinates.
 */
package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.menu.CultureJarMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class CultureJarScreen extends AbstractContainerScreen<CultureJarMenu> {

    public CultureJarScreen(CultureJarMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        imageWidth = 176;
        imageHeight = 166;
        // 166 - 94 = 72, which puts the inventory label just above the first player slot row at y
        // 84.
        inventoryLabelY = imageHeight - 94;
    }

    // ── Один проход рендера ──────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // The parent draws the background, then slots and items; the tooltip goes last so it lands
        // on top.
        super.render(g, mx, my, partialTick);
        renderTooltip(g, mx, my);
    }

    // ── Фон ──────────────────────────────────────────────────────────────────

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mx, int my) {
        // leftPos and topPos are set by the parent so that the 176×166 panel is centred; every
        // fill below offsets from them.
        int x = leftPos;
        int y = topPos;

        g.fill(x, y, x + imageWidth, y + imageHeight, -14018038);

        // Инфо-панель
        g.fill(x + 4, y + 4, x + imageWidth - 4, y + 61, -15069691);

        // Слот контейнера
        g.fill(x + 61, y + 26, x + 79, y + 44, -9745878);
        // The outer 18×18 fill acts as a one-pixel frame around this 16×16 item area.
        g.fill(x + 62, y + 27, x + 78, y + 43, -12967920);

        // Выходной слот
        g.fill(x + 98, y + 26, x + 116, y + 44, -9745878);
        g.fill(x + 99, y + 27, x + 115, y + 43, -12967920);

        // Прогресс-бар: заполнение идёт от 0 до 15 px за 600 тиков
        g.fill(x + 81, y + 33, x + 95, y + 37, -12967920); // фон + стрелка
        // The shaft (81–95) and the head (91–96) overlap, so together the two fills make one arrow
        // shape.
        g.fill(x + 91, y + 31, x + 96, y + 39, -12967920); // фон + наконечник
        if (menu.isActive()) {
            // Multiplying before dividing keeps precision, for example 300 ticks gives 15*300/600
            // = 7 px. Under 40 ticks the result is 0, so nothing is filled yet.
            int fillW = 15 * menu.getTickProgress() / 600;
            if (fillW > 0) {
                // Clipping to the left fillW pixels lets both arrow fills reveal from left to
                // right while keeping the arrow's outline.
                g.enableScissor(x + 81, y + 31, x + 81 + fillW, y + 39);
                g.fill(x + 81, y + 33, x + 95, y + 37, -5605564); // заполнение + стрелка
                g.fill(x + 91, y + 31, x + 96, y + 39, -5605564); // заполнение + наконечник
                // This must pair with enableScissor; otherwise every later fill in this pass would
                // stay clipped to the arrow area.
                g.disableScissor();
            }
        }

        // Инвентарный фон
        g.fill(x + 4, y + 62, x + imageWidth - 4, y + imageHeight - 4, -15069691);

        // Слоты игрока 3×9
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Slots sit on an 18-pixel pitch, so the rows are at 84, 102 and 120. The hotbar
                // follows at 142, leaving a 4-pixel gap after 138.
                int sx = x + 8 + col * 18, sy = y + 84 + row * 18;
                g.fill(sx - 1, sy - 1, sx + 17, sy + 17, -11915232);
                g.fill(sx, sy, sx + 16, sy + 16, -14018034);
            }
        }
        // Хотбар 1×9
        for (int col = 0; col < 9; col++) {
            int sx = x + 8 + col * 18, sy = y + 142;
            // Only the frame colour differs from the main grid, which sets the hotbar apart.
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, -10864608);
            g.fill(sx, sy, sx + 16, sy + 16, -14018034);
        }
    }

    // ── Метки ─────────────────────────────────────────────────────────────────

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // The parent has already translated to the panel origin, so (8, 6) is relative to the
        // panel. The false turns off the text shadow.
        g.drawString(font, title, 8, 6, -5605564, false);
        g.drawString(font, playerInventoryTitle, 8, inventoryLabelY, -7838123, false);
    }
}
