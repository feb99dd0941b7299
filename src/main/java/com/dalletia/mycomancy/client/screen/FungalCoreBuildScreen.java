package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.block.RoomType;
import com.dalletia.mycomancy.network.FungalCoreActionPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Room planning for a fungal core: the rooms it can grow now on the left, the chosen one's pitch,
 * cost and materials on the right. Construct mirrors {@code FungalCoreBlockEntity.build}: a sited
 * room goes on to the map to pick its site, a room grown in place is ordered straight away.
 */
@OnlyIn(Dist.CLIENT)
public class FungalCoreBuildScreen extends CoreScreen {

    // ── Layout ────────────────────────────────────────────────────────────────

    private static final int PANEL_W = 370;
    private static final int PANEL_H = 210;
    private static final int TITLE_H = 22;
    private static final int PAD     = 6;
    private static final int LIST_W  = 150;
    private static final int ROW_H   = 14;
    /** 10 rows of 14 px; the rest scroll. */
    private static final int ROWS    = 10;

    // ── Colors ────────────────────────────────────────────────────────────────

    private static final int C_BG        = 0xF2100804;
    private static final int C_MAP_BG    = 0xFF080402;
    private static final int C_BORDER    = 0xFF8C5214;
    private static final int C_BORDER_HI = 0xFFAA6B1A;
    private static final int C_GLOW_O    = 0x288C5214;
    private static final int C_GLOW_I    = 0x488C5214;
    private static final int C_SEP       = 0xFF5C3610;
    private static final int C_TITLE     = 0xFFE09040;
    private static final int C_ROW_HOV   = 0xFF2E1608;
    private static final int C_ROW_SEL   = 0xFF4A2A0C;
    private static final int C_INFO_LBL  = 0xFF7A5030;
    private static final int C_INFO_VAL  = 0xFFCC8040;
    private static final int C_SHORT     = 0xFFCC4422;

    // ── State ─────────────────────────────────────────────────────────────────

    private List<RoomType> available = List.of();
    @Nullable private RoomType selected;
    private int scroll;

    public FungalCoreBuildScreen(CoreState state) {
        super(Component.translatable("gui.mycomancy.fungal_core"), state);
    }

    /** Creative players build for free, without ichor or materials, as the server does. */
    private static boolean creative() {
        return Minecraft.getInstance().player != null && Minecraft.getInstance().player.isCreative();
    }

    private int cost(RoomType type) {
        return creative() ? 0 : type.ichorCost(state.roomsBuilt(), state.costScale(), state.maxIchor());
    }

    private int have(RoomType.Material material) {
        return state.geastrumMaterials().getOrDefault(material.item().get(), 0);
    }

    private boolean affordable(RoomType type) {
        if (creative()) return true;
        if (state.ichor() < cost(type)) return false;
        for (RoomType.Material m : type.materials()) if (have(m) < m.count()) return false;
        return true;
    }

    // ── Layout ────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // Re-run on every refresh, so the list and the buttons always follow the latest state.
        available = RoomType.ALL.stream()
                .filter(t -> t.availableTo(state.builtRooms(), state.collapsedRooms())).toList();
        if (selected == null || !available.contains(selected)) selected = available.isEmpty() ? null : available.get(0);
        scroll = Mth.clamp(scroll, 0, Math.max(0, available.size() - ROWS));

        int x = width / 2 - PANEL_W / 2;
        int barY = height / 2 + PANEL_H / 2 - 26;
        addRenderableWidget(new CoreButton(x + PAD, barY, 100, 20, Component.translatable("gui.mycomancy.back"),
                false, () -> Minecraft.getInstance().setScreen(new FungalCoreScreen(state))));
        if (selected == null) return;
        // While building no sites are computed, so "No space" is only told when idle.
        boolean noSite = !state.isBuilding() && selected.sited() && state.sites(selected.id()).isEmpty();
        addRenderableWidget(new CoreButton(x + PANEL_W - PAD - 100, barY, 100, 20,
                Component.translatable(noSite ? "gui.mycomancy.fungal_core.no_site" : "gui.mycomancy.fungal_core.construct"),
                noSite || state.isBuilding() || !affordable(selected), this::construct));
    }

    private void construct() {
        RoomType type = selected;
        if (type == null) return;
        if (type.sited()) {
            // On to the map, to pick one of the glowing sites.
            Minecraft.getInstance().setScreen(new FungalCoreScreen(state, type));
        } else {
            PacketDistributor.sendToServer(new FungalCoreActionPayload(state.corePos(), type.id(), null));
            onClose();
        }
    }

    /** The shared core panel: glow, border, corner accents, centred title and its separator. */
    static void panel(GuiGraphics g, Font font, Component title, int x, int y, int w, int h) {
        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, C_GLOW_O);
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, C_GLOW_I);
        g.fill(x, y, x + w, y + h, C_BG);
        g.renderOutline(x, y, w, h, C_BORDER);
        g.fill(x, y, x + 3, y + 3, C_BORDER_HI);
        g.fill(x + w - 3, y, x + w, y + 3, C_BORDER_HI);
        g.fill(x, y + h - 3, x + 3, y + h, C_BORDER_HI);
        g.fill(x + w - 3, y + h - 3, x + w, y + h, C_BORDER_HI);
        g.drawCenteredString(font, title, x + w / 2, y + 8, C_TITLE);
        g.fill(x + 1, y + TITLE_H, x + w - 1, y + TITLE_H + 1, C_SEP);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int x = width / 2 - PANEL_W / 2;
        int y = height / 2 - PANEL_H / 2;
        panel(g, font, title, x, y, PANEL_W, PANEL_H);

        // — Room list —
        int lx = x + PAD, ly = y + TITLE_H + 4;
        g.fill(lx, ly, lx + LIST_W, ly + ROWS * ROW_H + 4, C_MAP_BG);
        int hovered = rowAt(mouseX, mouseY);
        for (int i = scroll; i < Math.min(available.size(), scroll + ROWS); i++) {
            RoomType type = available.get(i);
            int ry = ly + 2 + (i - scroll) * ROW_H;
            if (type == selected) g.fill(lx + 1, ry, lx + LIST_W - 1, ry + ROW_H, C_ROW_SEL);
            else if (i == hovered) g.fill(lx + 1, ry, lx + LIST_W - 1, ry + ROW_H, C_ROW_HOV);
            RoomCatalog info = RoomCatalog.forRoom(type.id());
            // Colour swatch as on the map, then the name.
            g.fill(lx + 4, ry + 4, lx + 10, ry + 10, info.color());
            g.drawString(font, info.cardName(), lx + 14, ry + 3, C_INFO_VAL, false);
        }

        // — Selected room —
        int ix = lx + LIST_W + PAD, iw = x + PANEL_W - PAD - ix;
        if (selected != null) {
            RoomCatalog info = RoomCatalog.forRoom(selected.id());
            g.drawCenteredString(font, info.cardName(), ix + iw / 2, ly + 2, C_TITLE);
            g.fill(ix + 4, ly + 13, ix + iw - 4, ly + 14, C_SEP);
            int ty = ly + 18;
            for (FormattedCharSequence line : font.split(info.blurb(), iw - 8)) {
                g.drawString(font, line, ix + 4, ty, C_INFO_LBL, false);
                ty += 10;
            }
            ty += 6;
            int cost = cost(selected);
            String costText = creative() ? I18n.get("gui.mycomancy.fungal_core.free")
                    : I18n.get("gui.mycomancy.fungal_core.ichor_cost", cost);
            g.drawString(font, costText, ix + 4, ty, state.ichor() >= cost ? C_INFO_VAL : C_SHORT, false);
            // Materials as "have/need"; short ones in red. Creative orders take none.
            for (RoomType.Material m : selected.materials()) {
                ty += 10;
                int have = have(m);
                String line = m.item().get().getDescription().getString() + "  " + have + "/" + m.count();
                g.drawString(font, line, ix + 4, ty, have >= m.count() || creative() ? C_INFO_VAL : C_SHORT, false);
            }
        }

        // — Bottom bar: the core's ichor between the buttons —
        String ichor = I18n.get("gui.mycomancy.fungal_core.ichor") + "  " + state.ichor() + " / " + state.maxIchor();
        g.drawCenteredString(font, ichor, width / 2, y + PANEL_H - 20, C_INFO_VAL);

        // Called last so the buttons draw on top of the panel.
        super.render(g, mouseX, mouseY, pt);
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    /** The index in {@code available} of the row under the mouse, or -1. */
    private int rowAt(double mouseX, double mouseY) {
        int lx = width / 2 - PANEL_W / 2 + PAD, ly = height / 2 - PANEL_H / 2 + TITLE_H + 6;
        if (mouseX < lx || mouseX >= lx + LIST_W || mouseY < ly || mouseY >= ly + ROWS * ROW_H) return -1;
        int i = scroll + (int) ((mouseY - ly) / ROW_H);
        return i < available.size() ? i : -1;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int row = rowAt(mouseX, mouseY);
        if (button == 0 && row >= 0) {
            selected = available.get(row);
            // Rebuilt so Construct reads the new choice.
            rebuildWidgets();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (available.size() > ROWS) {
            scroll = Mth.clamp(scroll - (int) Math.signum(deltaY), 0, available.size() - ROWS);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }
}
