package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.client.TextFit;
import com.dalletia.mycomancy.network.DreamThroughPayload;
import com.dalletia.mycomancy.network.OpenVolvaPayload;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The dream volva's menu: the player's bound thralls, each with where it stands, its health and
 * distance, and a Dream button (Regrow for a dead one, with its ichor cost). A press asks the
 * server to dream through that thrall and closes the screen; refusals come back on the action bar.
 */
@OnlyIn(Dist.CLIENT)
public class VolvaScreen extends Screen {

    private static final int PANEL_W = 260;
    private static final int TITLE_H = 22;
    private static final int PAD     = 8;
    private static final int ENTRY_H = 28;
    private static final int BTN_W   = 56;

    private static final int C_NAME  = 0xFFCC7A18;
    private static final int C_REACH = 0xFF8C5214;
    private static final int C_INFO  = 0xFF7A5030;
    private static final int C_DEAD  = 0xFFCC4422;
    private static final int C_EMPTY = 0xFF5C3610;

    private final OpenVolvaPayload payload;

    public VolvaScreen(OpenVolvaPayload payload) {
        super(Component.translatable("gui.mycomancy.volva"));
        this.payload = payload;
    }

    private int panelHeight() {
        // An empty list keeps 18 px for its one line, as the fruiting body's panel does.
        int listH = payload.thralls().isEmpty() ? 18 : payload.thralls().size() * ENTRY_H;
        return TITLE_H + PAD + listH + PAD;
    }

    @Override
    protected void init() {
        int x = width / 2 - PANEL_W / 2;
        int entryY = height / 2 - panelHeight() / 2 + TITLE_H + PAD;
        for (OpenVolvaPayload.Entry entry : payload.thralls()) {
            boolean dead = entry.reach() == OpenVolvaPayload.Reach.DEAD;
            addRenderableWidget(new CoreButton(x + PANEL_W - PAD - BTN_W, entryY + 3, BTN_W, 18,
                    Component.translatable(dead ? "gui.mycomancy.volva.regrow" : "gui.mycomancy.volva.dream"),
                    false, () -> dream(entry)));
            entryY += ENTRY_H;
        }
    }

    private void dream(OpenVolvaPayload.Entry entry) {
        // A dead thrall is regrown by the same request, if the player can pay for it.
        PacketDistributor.sendToServer(new DreamThroughPayload(payload.volva(), entry.id()));
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int panelH = panelHeight();
        int x = width / 2 - PANEL_W / 2;
        int y = height / 2 - panelH / 2;
        FungalCoreBuildScreen.panel(g, font, title, x, y, PANEL_W, panelH);

        int entryY = y + TITLE_H + PAD;
        if (payload.thralls().isEmpty()) {
            g.drawCenteredString(font, I18n.get("gui.mycomancy.volva.none"), width / 2, entryY + 4, C_EMPTY);
        }
        int textW = PANEL_W - PAD * 3 - BTN_W;
        for (OpenVolvaPayload.Entry e : payload.thralls()) {
            boolean dead = e.reach() == OpenVolvaPayload.Reach.DEAD;
            String reach = I18n.get("gui.mycomancy.volva.reach." + e.reach().name().toLowerCase(Locale.ROOT));
            int reachW = font.width(reach);
            g.drawString(font, TextFit.ellipsize(font, e.name(), textW - reachW - 6), x + PAD, entryY + 3, C_NAME, false);
            g.drawString(font, reach, x + PAD + textW - reachW, entryY + 3, dead ? C_DEAD : C_REACH, false);

            // Health 0 marks the dead (their line is the regrow cost) and -1 an unknown value.
            String health = dead ? I18n.get("gui.mycomancy.volva.regrow_cost", e.cost())
                    : e.health() < 0 ? I18n.get("gui.mycomancy.volva.health_unknown", Mth.ceil(e.maxHealth()))
                    : I18n.get("gui.mycomancy.volva.health", Mth.ceil(e.health()), Mth.ceil(e.maxHealth()));
            String distance = e.distance() < 0 ? I18n.get("gui.mycomancy.volva.far")
                    : I18n.get("gui.mycomancy.volva.distance", e.distance());
            g.drawString(font, TextFit.ellipsize(font, health + "  ·  " + distance, textW), x + PAD, entryY + 14, C_INFO, false);
            entryY += ENTRY_H;
        }

        // Called last so the buttons draw over the panel.
        super.render(g, mouseX, mouseY, pt);
    }

    /** The game keeps running while the menu is open. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
