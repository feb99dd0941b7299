/*
 * Shows a client-only popup panel built from destination entries the server sends. Clicking an
 * entry sends a FruitingBodyTeleportPayload carrying this block's position and the chosen
 * destination, then closes the screen. When the block is occupied, the list is replaced by a
 * single eject button that sends an EjectFruitingBodyPayload instead. The same panelHeight value
 * drives init, which places the buttons, and render, which draws the panel, so the frame and its
 * buttons stay aligned. The screen does not pause the game.
 */
package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.network.EjectFruitingBodyPayload;
import com.dalletia.mycomancy.network.FruitingBodyTeleportPayload;
import com.dalletia.mycomancy.network.OpenFruitingBodyPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

@OnlyIn(Dist.CLIENT)
public class FruitingBodyScreen extends Screen {

    // ── Размеры ───────────────────────────────────────────────────────────────
    private static final int PANEL_W = 220;
    /**
     * Rows are spaced ENTRY_H + 2 = 26 px apart, and each button is ENTRY_H - 2 = 22 px tall, so
     * neighbouring buttons are separated by a 4-pixel gap.
     */
    private static final int ENTRY_H = 24;
    private static final int TITLE_H = 22;
    private static final int PAD     = 8;

    // ── Палитра экрана ────────────────────────────────────────────────────────
    private static final int C_BG        = 0xF1100804; // основной фон
    private static final int C_BORDER    = 0xFF8C5214; // коричневый бордюр
    private static final int C_BORDER_HI = 0xFFAA6B1A; // угловые акценты
    /**
     * These low alpha values (0x28 outer, 0x48 inner) stack as two translucent rings, so the halo
     * gets darker closer to the border.
     */
    private static final int C_GLOW_O   = 0x288C5214; // внешнее свечение
    private static final int C_GLOW_I   = 0x488C5214; // внутреннее свечение
    private static final int C_SEP       = 0xFF5C3610; // разделитель заголовка
    private static final int C_TITLE     = 0xFFE09040; // заголовок (оранжевый)

    // пустой список — приглушённый коричневый
    private static final int C_EMPTY     = 0xFF5C3610;

    // ── Кнопка сброса ─────────────────────────────────────────────────────────
    private static final int C_EJECT_N   = 0xFF2A0A08; // тёмно-красный фон
    private static final int C_EJECT_H   = 0xFF4A1410; // красный фон при ховере
    private static final int C_EJECT_BDR_N = 0xFF8C2010; // тусклый красный бордюр
    private static final int C_EJECT_BDR_H = 0xFFCC4020; // ярко-красный бордюр
    private static final int C_EJECT_TXT_N = 0xFFCC4020; // красный текст
    private static final int C_EJECT_TXT_H = 0xFFFF6040; // ярко-красный текст

    /**
     * This is the block the screen was opened for. It is the source of every teleport request and
     * the target of ejection.
     */
    private final BlockPos sourcePos;
    private final List<OpenFruitingBodyPayload.DestinationEntry> destinations;
    /**
     * When this is true, the destinations list is ignored: the panel shows only the eject button
     * and sizes itself for one row.
     */
    private final boolean occupied;

    public FruitingBodyScreen(BlockPos sourcePos,
                              List<OpenFruitingBodyPayload.DestinationEntry> destinations,
                              boolean occupied) {
        super(Component.translatable("block.mycomancy.fruiting_body"));
        this.sourcePos = sourcePos;
        this.destinations = destinations;
        this.occupied = occupied;
    }

    // ── Высота панели ─────────────────────────────────────────────────────────

    private int panelHeight() {
        // With a single row the panel height is 22 + 8 + 24 + 8 = 62.
        if (occupied) {
            return TITLE_H + PAD + ENTRY_H + PAD;
        }
        // An empty list still reserves 18 px for the placeholder text. With three entries the
        // height is 22 + 8 + 3*26 + 8 = 116.
        int listH = destinations.isEmpty() ? 18 : destinations.size() * (ENTRY_H + 2);
        return TITLE_H + PAD + listH + PAD;
    }

    // ── Инициализация ─────────────────────────────────────────────────────────

    @Override
    protected void init() {
        int panelH = panelHeight();
        // Centres the panel on screen; for example, a width of 480 gives x = 240 - 110 = 130.
        int x = this.width / 2 - PANEL_W / 2;
        int y = this.height / 2 - panelH / 2;
        int entryY = y + TITLE_H + PAD;

        if (occupied) {
            // The button spans the panel minus padding on both sides, 220 - 16 = 204 px wide, and
            // sits where the first list row would be.
            addRenderableWidget(new EjectButton(x + PAD, entryY, PANEL_W - PAD * 2, ENTRY_H - 2, sourcePos));
        } else {
            // Button i is placed at entryY + i*26, which matches the listH height reserved in
            // panelHeight.
            for (int i = 0; i < destinations.size(); i++) {
                OpenFruitingBodyPayload.DestinationEntry entry = destinations.get(i);
                addRenderableWidget(new DestButton(
                        x + PAD, entryY + i * (ENTRY_H + 2),
                        PANEL_W - PAD * 2, ENTRY_H - 2, entry, sourcePos
                ));
            }
        }
    }

    /**
     * Left empty because Screen.render, called at the end of render below, would otherwise paint
     * the default background over the panel drawn before it.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // The same formula as in init, recomputed each frame, so the drawn frame lines up with the
        // buttons placed there.
        int panelH = panelHeight();
        int x = this.width / 2 - PANEL_W / 2;
        int y = this.height / 2 - panelH / 2;

        // Внешнее свечение
        g.fill(x - 2, y - 2, x + PANEL_W + 2, y + panelH + 2, C_GLOW_O);
        g.fill(x - 1, y - 1, x + PANEL_W + 1, y + panelH + 1, C_GLOW_I);

        // Основной фон
        g.fill(x,     y,     x + PANEL_W, y + panelH, C_BG);

        // Бордюр
        g.fill(x,              y,               x + PANEL_W, y + 1,      C_BORDER);
        // Each edge is a one-pixel strip drawn inside the panel rectangle, on top of the
        // background fill.
        g.fill(x,              y + panelH - 1,  x + PANEL_W, y + panelH, C_BORDER);
        g.fill(x,              y,               x + 1,       y + panelH, C_BORDER);
        g.fill(x + PANEL_W-1,  y,               x + PANEL_W, y + panelH, C_BORDER);

        // Угловые акценты
        g.fill(x,                   y,                  x + 3, y + 3, C_BORDER_HI);
        // 3×3 squares in each corner are drawn over the border to highlight the corners.
        g.fill(x + PANEL_W - 3,     y,                  x + PANEL_W, y + 3, C_BORDER_HI);
        g.fill(x,                   y + panelH - 3,     x + 3, y + panelH, C_BORDER_HI);
        g.fill(x + PANEL_W - 3,     y + panelH - 3,     x + PANEL_W, y + panelH, C_BORDER_HI);

        // Заголовок
        g.drawCenteredString(font, title, width / 2, y + PAD, C_TITLE);

        // Разделитель
        g.fill(x + 1, y + TITLE_H, x + PANEL_W - 1, y + TITLE_H + 1, C_SEP);

        // Текст-заглушка
        if (!occupied && destinations.isEmpty()) {
            String text = I18n.get("gui.mycomancy.fruiting_body.none");
            g.drawCenteredString(font, text, width / 2, y + TITLE_H + 6, C_EMPTY);
        }

        // Called last, so the buttons added in init draw on top of the panel.
        super.render(g, mouseX, mouseY, pt);
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    // ── Кнопка-назначение ────────────────────────────────────────────────────

    private static class DestButton extends AbstractButton {

        // Фон — тёмно-коричневый
        private static final int C_BG_N     = 0xFF150A04;
        /**
         * Each colour has a normal (_N) and a hovered (_H) variant, chosen per frame in
         * renderWidget.
         */
        private static final int C_BG_H     = 0xFF2E1608;
        private static final int C_BDR_N    = 0xFF7A4710; // тёмно-коричневый бордюр
        private static final int C_BDR_H    = 0xFFBB7820; // оранжевый бордюр при ховере
        private static final int C_NAME_N   = 0xFFCC7A18; // оранжевый текст
        private static final int C_NAME_H   = 0xFFFFBB55; // светло-оранжевый при ховере
        private static final int C_COORD    = 0xFF6B3A10; // приглушённый коричневый для координат

        /**
         * Supplies the name and position shown on this button and the destination sent when it is
         * pressed.
         */
        private final OpenFruitingBodyPayload.DestinationEntry entry;
        private final BlockPos sourcePos;

        DestButton(int x, int y, int w, int h,
                   OpenFruitingBodyPayload.DestinationEntry entry, BlockPos sourcePos) {
            // The message is left empty because renderWidget draws its own text and
            // updateWidgetNarration supplies the spoken name.
            super(x, y, w, h, Component.empty());
            this.entry     = entry;
            this.sourcePos = sourcePos;
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mx, int my, float partialTick) {
            boolean hov    = isHovered();
            int bg         = hov ? C_BG_H  : C_BG_N;
            int bdr        = hov ? C_BDR_H : C_BDR_N;
            int nameColor  = hov ? C_NAME_H : C_NAME_N;

            g.fill(getX(), getY(), getX() + width, getY() + height, bg);
            g.fill(getX(),              getY(),              getX() + width, getY() + 1,      bdr);
            g.fill(getX(),              getY() + height - 1, getX() + width, getY() + height, bdr);
            g.fill(getX(),              getY(),              getX() + 1,     getY() + height, bdr);
            g.fill(getX() + width - 1, getY(),              getX() + width,  getY() + height, bdr);

            Font f = Minecraft.getInstance().font;

            BlockPos pos = entry.pos();
            // Coordinates are joined with double spaces and measured first, so the name can use
            // whatever width is left.
            String coords = pos.getX() + "  " + pos.getY() + "  " + pos.getZ();
            int coordsW = f.width(coords);

            // The name is cut to fit in width minus the coordinates and 20 px (6 left, 6 right, 8
            // gap). For example, at a width of 204 with 60-px coordinates, 124 px remain.
            String name = f.plainSubstrByWidth(entry.name(), width - coordsW - 20);
            // Centres the 8-px text line vertically: (22 - 8) / 2 = 7.
            int textY = getY() + (height - 8) / 2;

            g.drawString(f, name,   getX() + 6,                       textY, nameColor, false);
            // Right-aligned 6 px from the edge, mirroring the name's left padding.
            g.drawString(f, coords, getX() + width - 6 - coordsW,     textY, C_COORD,   false);
        }

        @Override
        public void onPress() {
            // Only the source and destination positions are sent; the teleport itself is left to
            // the server.
            PacketDistributor.sendToServer(
                    new FruitingBodyTeleportPayload(sourcePos, entry.pos()));
            Minecraft.getInstance().setScreen(null);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            // Only the destination name is narrated, not the coordinates.
            out.add(NarratedElementType.TITLE, entry.name());
        }
    }

    // ── Кнопка сброса (показывается, если блок занят) ────────────────────────

    private class EjectButton extends AbstractButton {

        /**
         * Receives sourcePos from init; it is the block the eject request names.
         */
        private final BlockPos bodyPos;

        EjectButton(int x, int y, int w, int h, BlockPos bodyPos) {
            super(x, y, w, h, Component.empty());
            this.bodyPos = bodyPos;
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mx, int my, float partialTick) {
            // As with DestButton, hover state selects the normal or highlighted set of background,
            // border and text colours each frame.
            boolean hov = isHovered();
            int bg  = hov ? C_EJECT_H      : C_EJECT_N;
            int bdr = hov ? C_EJECT_BDR_H  : C_EJECT_BDR_N;
            int txt = hov ? C_EJECT_TXT_H  : C_EJECT_TXT_N;

            g.fill(getX(), getY(), getX() + width, getY() + height, bg);
            g.fill(getX(),              getY(),              getX() + width, getY() + 1,      bdr);
            g.fill(getX(),              getY() + height - 1, getX() + width, getY() + height, bdr);
            g.fill(getX(),              getY(),              getX() + 1,     getY() + height, bdr);
            g.fill(getX() + width - 1, getY(),              getX() + width,  getY() + height, bdr);

            Font f = Minecraft.getInstance().font;
            // The label is resolved through I18n each frame and centred on the button, using the
            // same (height - 8) / 2 vertical offset as the destination rows.
            String label = I18n.get("gui.mycomancy.fruiting_body.eject");
            g.drawCenteredString(f, label,
                    getX() + width / 2, getY() + (height - 8) / 2, txt);
        }

        @Override
        public void onPress() {
            // Sends only the block position, then closes the screen.
            PacketDistributor.sendToServer(new EjectFruitingBodyPayload(bodyPos));
            Minecraft.getInstance().setScreen(null);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            // Narration uses the same translation key as the drawn label, so the spoken text
            // matches what is shown.
            out.add(NarratedElementType.TITLE,
                    Component.translatable("gui.mycomancy.fruiting_body.eject"));
        }
    }
}
