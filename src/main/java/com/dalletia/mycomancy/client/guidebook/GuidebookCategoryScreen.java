/*
 * Lists the unlocked pages of one category as scrollable rows, each opening a GuidebookPageScreen,
 * plus a back row that returns to the parent screen. init resolves each page id through
 * GuidebookLoader, keeps only pages that exist and are unlocked, and adds one entry per kept page.
 * render walks that same pages list, so its indices match the entry rows for icons and unread
 * badges.
 */
package com.dalletia.mycomancy.client.guidebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GuidebookCategoryScreen extends GuidebookBaseScreen {

    private final GuidebookCategory category;
    private final Screen parent;
    private List<GuidebookPage> pages;

    public GuidebookCategoryScreen(GuidebookCategory category, Screen parent) {
        super(Component.literal(category.title()));
        this.category = category;
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        GuidebookBaseScreen.resumeCategoryId = category.id();
        // Clearing the page id makes this category list, not a page, the screen to reopen.
        GuidebookBaseScreen.resumePageId = null;

        pages = new ArrayList<>();
        for (int i = 0; i < category.pageIds().size(); i++) {
            GuidebookPage page = GuidebookLoader.getPage(category.pageIds().get(i));
            if (page != null && isUnlocked(page.unlock())) {
                pages.add(page);
                // idx counts positions in category.pageIds(), skipped pages included; if the first
                // id is locked, the second page shows as row 0 but gets idx 1.
                final int idx = i;
                addEntry(Component.literal(page.title()),
                        () -> minecraft.setScreen(new GuidebookPageScreen(page, category, idx, this)));
            }
        }
        // Runs after every addEntry so the scroll clamp and row visibility see the whole list.
        layoutEntries();

        // Back button just below the bottom page rule
        addRenderableWidget(new EntryButton(pageX, pageY + 143, PAGE_W,
                Component.translatable("gui.mycomancy.derelic_journal.back"),
                () -> minecraft.setScreen(parent)));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        drawBook(g);
        drawPageTitle(g, title, category.icon());
        for (int i = 0; i < pages.size(); i++) {
            if (!isRowShown(i)) continue;
            GuidebookPage page = pages.get(i);
            // The icon sits one pixel above the row top, in the left column that EntryButton
            // leaves free.
            int y = rowY(i) - 1;
            renderEntryIcon(g, page.icon(), pageX, y);
            if (GuidebookReadState.isUnread(page)) {
                g.drawString(font, "!", pageX + PAGE_W - 6, y + 3, BADGE_COLOR, false);
            }
        }
        drawEntryScrollbar(g);
        drawPageRule(g, pageY + 141);
        // Draws the widgets, entry labels and the back row, over the book drawn above.
        super.render(g, mouseX, mouseY, partialTick);
    }
}
