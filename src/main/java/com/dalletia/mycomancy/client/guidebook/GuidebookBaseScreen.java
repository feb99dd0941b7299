package com.dalletia.mycomancy.client.guidebook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Shared chrome for the derelict field journal: book background, page geometry, styles,
 * title/entry rendering and entry scrolling. Subclasses add entries and content on top.
 */
public abstract class GuidebookBaseScreen extends Screen {

    /** Client-side mirror of the player's unlocked advancements. */
    public static final Set<ResourceLocation> SYNCED_ADVANCEMENTS = new HashSet<>();

    protected static final ResourceLocation BOOK_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/book.png");
    // Vanilla book texture dimensions; rendered scaled up
    protected static final int BOOK_W = 192;
    protected static final int BOOK_H = 192;
    protected static final int RENDER_W = 230; // ~20% larger than the 192px vanilla size
    protected static final int RENDER_H = 230;
    // Page content area offset within the rendered book
    protected static final int PAGE_X_OFF = 43;
    protected static final int PAGE_Y_OFF = 38;
    protected static final int PAGE_W = 137;       // content width inside page edges

    // Handwritten journal styling.
    protected static final Style JOURNAL_STYLE = Style.EMPTY.withFont(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "caveat"));
    protected static final Style JOURNAL_BOLD_STYLE = Style.EMPTY.withFont(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "caveat_bold"));
    // Vanilla's alt font, used to render locked text unreadable.
    protected static final Style LOCKED_STYLE = Style.EMPTY.withFont(
            ResourceLocation.fromNamespaceAndPath("minecraft", "alt"));
    protected static final int INK_COLOR = 0xFF1B1B1B;       // body text
    protected static final int TITLE_COLOR = 0xFF3B2400;     // page/entry titles
    protected static final int LINK_COLOR = 0xFF1244BB;      // hovered entry
    protected static final int DIM_COLOR = 0xFF777777;       // dimmed text
    protected static final int RULE_COLOR = 0xFFB09070;      // page rules
    protected static final int TEXT_COLOR = 0xFF1B1B1B;      // alias for body text
    protected static final int BADGE_COLOR = 0xFFB85000;     // unread page marker

    // Reopen state, kept in memory so the last viewed screen can be reopened.
    public static String resumeCategoryId = null;
    public static String resumePageId = null;
    public static int resumePageIndex = 0;
    public static int resumeScrollOffset = 0;

    int bookX, bookY;       // top-left of the scaled book
    int pageX, pageY;       // top-left of the content area
    /**
     * Per-screen copy of SYNCED_ADVANCEMENTS, refreshed on each init.
     */
    protected final Set<ResourceLocation> unlockedAdvancements = new HashSet<>();

    protected GuidebookBaseScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        // Centers the scaled book in the window, e.g. a 480-wide screen gives (480 - 230) / 2 =
        // 125; an odd leftover pixel ends up on the right.
        bookX = (width - RENDER_W) / 2;
        bookY = (height - RENDER_H) / 2;
        pageX = bookX + PAGE_X_OFF;
        pageY = bookY + PAGE_Y_OFF;
        // init runs again on every resize, so the list is emptied to match the rebuilt widgets;
        // firstRow is kept, so the scroll position survives and is re-clamped in layoutEntries.
        entries.clear();
        // Takes a snapshot of the synced set; changes made after this only show on the next init.
        loadUnlockedAdvancements();
    }

    // --- shared entry rows: a single left column, scrolled within the book's left page ---

    // Entry rows: icon on a narrow left column, title text past it, a right
    // scrollbar for overflow, and clicking the row opens the entry.
    protected static final int ROW_H = 16;
    private static final int LIST_TOP = 2;            // pageY + LIST_TOP = first row top
    private static final int LIST_H = 138;            // height of the scrolled row area

    /** Entry widgets in list order. */
    private final List<EntryButton> entries = new ArrayList<>();
    private int firstRow = 0;

    /**
     * Rows start 18px right of the page edge to leave the icon column free; Y is a placeholder
     * until layoutEntries places the row.
     */
    protected void addEntry(Component label, Runnable action) {
        entries.add(addRenderableWidget(
                new EntryButton(pageX + 18, 0, PAGE_W - 18, label, action)));
    }

    /** Clamps scroll and places/shows the entry rows; call after adding entries. */
    protected void layoutEntries() {
        // Keeps the last page of rows full, e.g. 10 entries with 8 visible allow firstRow 0..2;
        // with 8 or fewer (or none) it is always 0.
        firstRow = Mth.clamp(firstRow, 0, Math.max(0, entries.size() - rowCapacity()));
        for (int i = 0; i < entries.size(); i++) {
            EntryButton entry = entries.get(i);
            entry.visible = isRowShown(i);
            entry.setY(rowY(i));
        }
    }

    /**
     * Row indices follow the order in which entries were added.
     */
    protected boolean isRowShown(int row) {
        return row >= firstRow && row < firstRow + rowCapacity();
    }

    /**
     * Gives positions above or below the list for rows that are scrolled out; callers check
     * isRowShown first.
     */
    protected int rowY(int row) {
        return pageY + LIST_TOP + (row - firstRow) * ROW_H;
    }

    private static int rowCapacity() {
        // Integer division: 138 / 16 = 8, and the 10px remainder stays empty.
        return LIST_H / ROW_H;   // 8 rows fit between the top and the bottom back row
    }

    /** Top-to-bottom hairline scrollbar, drawn only when entries overflow the column. */
    protected void drawEntryScrollbar(GuiGraphics g) {
        int hidden = entries.size() - rowCapacity();
        if (hidden <= 0) return;
        int top = pageY + LIST_TOP;
        // The thumb is proportional with an 8px minimum, e.g. 16 entries give 138 * 8 / 16 = 69px.
        int barH = Math.max(8, LIST_H * rowCapacity() / entries.size());
        // Travel is split over the hidden rows, e.g. 16 entries (8 hidden) at firstRow 4 put the
        // thumb 4 * (138 - 69) / 8 = 34px down; at firstRow == hidden it touches the bottom.
        int barY = top + firstRow * (LIST_H - barH) / hidden;
        int barX = pageX + PAGE_W + 2;
        g.fill(barX, top, barX + 2, top + LIST_H, RULE_COLOR);
        g.fill(barX, barY, barX + 2, barY + barH, TITLE_COLOR);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With nothing to scroll, the event goes to the default handling.
        if (entries.size() <= rowCapacity()) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // One row per wheel event, whatever the delta; scrolling up (positive) moves toward the
        // first row, and layoutEntries clamps the result.
        firstRow -= (int) Math.signum(scrollY);
        layoutEntries();
        return true;
    }

    private void loadUnlockedAdvancements() {
        unlockedAdvancements.clear();
        unlockedAdvancements.addAll(SYNCED_ADVANCEMENTS);
    }

    protected boolean isUnlocked(ResourceLocation advancementId) {
        // A null advancement id means the content is unlocked from the start.
        return advancementId == null || unlockedAdvancements.contains(advancementId);
    }

    /**
     * Locked text skips markup parsing, so its asterisks show literally in the unreadable font.
     */
    protected Component maybeLockedText(String text, ResourceLocation unlock) {
        if (isUnlocked(unlock)) return parseText(text);
        return Component.literal(text).withStyle(LOCKED_STYLE);
    }

    /** Draws the journal background at full render scale. */
    protected void drawBook(GuiGraphics g) {
        // Stretches the 192x192 region of the 256x256 sheet to 230x230.
        g.blit(BOOK_TEXTURE, bookX, bookY, RENDER_W, RENDER_H, 0f, 0f, BOOK_W, BOOK_H, 256, 256);
    }

    /** Faint hairline across the page width. */
    protected void drawPageRule(GuiGraphics g, int y) {
        g.fill(pageX, y, pageX + PAGE_W, y + 1, RULE_COLOR);
    }

    /** Item icon rendered slightly scaled down, so it pairs with the handwritten text. */
    protected void renderEntryIcon(GuiGraphics g, ResourceLocation icon, int x, int y) {
        // Unknown ids fall back to air, and air draws nothing, which is how pages without an icon
        // show none.
        Item item = BuiltInRegistries.ITEM
                .getOptional(icon).orElse(Items.AIR);
        if (item == Items.AIR) return;
        g.pose().pushPose();
        g.pose().translate(x, y, 0f);
        // A 16px item drawn at 0.875 comes out 14px.
        g.pose().scale(0.875f, 0.875f, 1f);
        g.renderItem(new ItemStack(item), 0, 0);
        g.pose().popPose();
    }


    /** Parses *italic* / **bold** markup into journal-styled segments; an unmatched marker is literal text. */
    protected static MutableComponent parseText(String raw) {
        MutableComponent result = Component.empty();
        int i = 0;
        while (i < raw.length()) {
            int star = raw.indexOf('*', i);
            if (star == -1) {
                result.append(Component.literal(raw.substring(i)).withStyle(JOURNAL_STYLE));
                break;
            }
            if (star > i) {
                result.append(Component.literal(raw.substring(i, star)).withStyle(JOURNAL_STYLE));
            }
            // A double asterisk is always read as bold before a single one is considered.
            boolean bold = star + 1 < raw.length() && raw.charAt(star + 1) == '*';
            String marker = bold ? "**" : "*";
            int open = star + marker.length();
            int end = raw.indexOf(marker, open);
            if (end == -1) {
                // With no closing marker, everything from the opening star to the end is literal,
                // e.g. "x **y" gives "x " plus "**y".
                result.append(Component.literal(raw.substring(star)).withStyle(JOURNAL_STYLE));
                break;
            }
            result.append(Component.literal(raw.substring(open, end))
                    .withStyle(bold ? JOURNAL_BOLD_STYLE : JOURNAL_STYLE.withItalic(true)));
            i = end + marker.length();
        }
        return result;
    }

    /** Journal-styled page heading, centered over the page, with the element's icon beside it. */
    protected void drawPageTitle(GuiGraphics g, Component text, ResourceLocation icon) {
        float scale = 1.2f;
        // Width is measured in the journal font because the text is drawn in it.
        FormattedCharSequence seq = text.copy().withStyle(JOURNAL_STYLE).getVisualOrderText();
        // The scaled width is truncated, e.g. a 50px title is 60px at 1.2.
        int scaledW = (int) (font.width(seq) * scale);
        int textX = pageX + PAGE_W / 2 - scaledW / 2;
        if (icon != null) {
            // 14px is the scaled icon width plus a 3px gap, so the icon ends just left of the
            // title.
            renderEntryIcon(g, icon, textX - 14 - 3, pageY - 22);
        }
        g.pose().pushPose();
        g.pose().translate(textX, pageY - 21, 0f);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, seq, 0, 0, TITLE_COLOR, false);
        g.pose().popPose();
        // The rule under the heading sits on the top edge of the content area.
        drawPageRule(g, pageY);
    }

    protected void drawPageTitle(GuiGraphics g, Component text) {
        drawPageTitle(g, text, null);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Without a world, the default background is drawn; in a world nothing is drawn, so the
        // world stays visible behind the book.
        if (minecraft.level == null) super.renderBackground(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /** One clickable entry row; draws its label, the parent draws the icon. */
    static class EntryButton extends AbstractWidget {
        private final Runnable action;

        EntryButton(int x, int y, int w, Component label, Runnable action) {
            // The widget is 14px tall within a 16px row, leaving a 2px gap between clickable rows.
            super(x, y, w, 14, label);
            this.action = action;
        }

        @Override
        public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float delta) {
            int color = isHovered() ? LINK_COLOR : TEXT_COLOR;
            FormattedCharSequence seq = getMessage().copy().withStyle(JOURNAL_STYLE).getVisualOrderText();
            g.drawString(Minecraft.getInstance().font, seq,
                    getX(), getY() + 3, color, false);
        }

        @Override
        public void onClick(double x, double y) { action.run(); }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput o) { defaultButtonNarrationText(o); }
    }
}
