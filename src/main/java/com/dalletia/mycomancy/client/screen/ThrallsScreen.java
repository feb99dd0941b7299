package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.client.TextFit;
import com.dalletia.mycomancy.entity.ThrallBehaviour;
import com.dalletia.mycomancy.network.AbandonThrallPayload;
import com.dalletia.mycomancy.network.OpenFungalCorePayload;
import com.dalletia.mycomancy.network.RecallThrallPayload;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The colony's thralls: each with its behaviour, health and status, and Recall and Abandon
 * buttons. Abandon asks once more before it sends; the server answers with a refreshed state.
 */
@OnlyIn(Dist.CLIENT)
public class ThrallsScreen extends CoreScreen {

    private static final int PANEL_W = 300;
    private static final int PANEL_H = 190;
    private static final int TITLE_H = 22;
    private static final int PAD     = 8;
    private static final int ROW_H   = 30;
    private static final int BTN_W   = 64;

    private static final int C_COUNT    = 0xFFCC7A18;
    private static final int C_NAME     = 0xFFE09040;
    private static final int C_INFO_LBL = 0xFF7A5030;
    private static final int C_STATUS   = 0xFFCC8040;
    private static final int C_DEAD     = 0xFFCC4422;
    private static final int C_EMPTY    = 0xFF5C3610;

    /** The thrall whose Abandon was clicked once; the second click on it sends. */
    @Nullable private UUID abandonArmed;

    public ThrallsScreen(CoreState state) {
        super(Component.translatable("gui.mycomancy.thralls"), state);
    }

    private static boolean dead(OpenFungalCorePayload.ThrallEntry t) {
        return t.statusLabel().equals("gui.mycomancy.thralls.dead");
    }

    @Override
    protected void init() {
        int x = width / 2 - PANEL_W / 2;
        int y = height / 2 - PANEL_H / 2;
        int rowY = y + TITLE_H + PAD + 14;
        for (OpenFungalCorePayload.ThrallEntry t : state.thrallEntries()) {
            int bx = x + PANEL_W - PAD - BTN_W * 2 - 4;
            // A dead thrall has no mob to bring back.
            addRenderableWidget(new CoreButton(bx, rowY + 5, BTN_W, 18,
                    Component.translatable("gui.mycomancy.thralls.recall", RecallThrallPayload.cost(t.maxHealth())),
                    dead(t), () -> recall(t)));
            boolean armed = t.uuid().equals(abandonArmed);
            addRenderableWidget(new CoreButton(bx + BTN_W + 4, rowY + 5, BTN_W, 18,
                    Component.translatable(armed ? "gui.mycomancy.thralls.abandon_confirm" : "gui.mycomancy.thralls.abandon"),
                    false, () -> abandon(t)));
            rowY += ROW_H;
        }
        addRenderableWidget(new CoreButton(width / 2 - 50, y + PANEL_H - 26, 100, 20,
                Component.translatable("gui.mycomancy.back"), false,
                () -> Minecraft.getInstance().setScreen(new FungalCoreScreen(state))));
    }

    private void recall(OpenFungalCorePayload.ThrallEntry t) {
        // The server answers only with an action-bar message on failure, so the screen closes
        // and the player watches the thrall emerge at the core.
        PacketDistributor.sendToServer(new RecallThrallPayload(t.uuid()));
        onClose();
    }

    private void abandon(OpenFungalCorePayload.ThrallEntry t) {
        if (!t.uuid().equals(abandonArmed)) {
            abandonArmed = t.uuid(); // first click — ask for confirmation
            rebuildWidgets();
            return;
        }
        abandonArmed = null;
        rebuildWidgets();
        // The server answers with a refresh of this core's panel, which rebuilds this screen in place.
        PacketDistributor.sendToServer(new AbandonThrallPayload(state.corePos(), t.uuid()));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int x = width / 2 - PANEL_W / 2;
        int y = height / 2 - PANEL_H / 2;
        FungalCoreBuildScreen.panel(g, font, title, x, y, PANEL_W, PANEL_H);

        // "Thralls" and n / limit on one line.
        int cy = y + TITLE_H + PAD;
        String count = I18n.get("gui.mycomancy.thralls.count") + "  " + state.thrallEntries().size() + " / " + state.thrallLimit();
        g.drawString(font, count, x + PAD, cy, C_COUNT, false);

        if (state.thrallEntries().isEmpty()) {
            g.drawCenteredString(font, I18n.get("gui.mycomancy.thralls.none"), width / 2, cy + 30, C_EMPTY);
        }
        int rowY = cy + 14;
        int textW = PANEL_W - PAD * 2 - BTN_W * 2 - 8;
        for (OpenFungalCorePayload.ThrallEntry t : state.thrallEntries()) {
            g.fill(x + PAD, rowY + ROW_H - 2, x + PANEL_W - PAD, rowY + ROW_H - 1, 0xFF2A1808);
            String status = t.statusLabel().isEmpty() ? "" : I18n.get(t.statusLabel());
            int statusW = font.width(status);
            g.drawString(font, TextFit.ellipsize(font, t.name(), textW - statusW - 6), x + PAD, rowY + 4, C_NAME, false);
            g.drawString(font, status, x + PAD + textW - statusW, rowY + 4, dead(t) ? C_DEAD : C_STATUS, false);
            String info = ThrallBehaviour.name(t.behaviour()).getString() + "  ♥ " + Mth.ceil(t.maxHealth());
            g.drawString(font, TextFit.ellipsize(font, info, textW), x + PAD, rowY + 15, C_INFO_LBL, false);
            rowY += ROW_H;
        }

        // Called last so the buttons draw on top of the panel.
        super.render(g, mouseX, mouseY, pt);
    }
}
