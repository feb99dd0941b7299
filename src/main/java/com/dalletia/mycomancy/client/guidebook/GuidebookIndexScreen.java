/*
 * Top-level journal screen that lists each unlocked category as a scrollable row opening a
 * GuidebookCategoryScreen. init clears both resume ids, fetches categories from GuidebookLoader,
 * which loads them on first use, and adds entries in the same order as the categories list. render
 * walks that list for icons and unread badges.
 */
package com.dalletia.mycomancy.client.guidebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuidebookIndexScreen extends GuidebookBaseScreen {

    private List<GuidebookCategory> categories;

    public GuidebookIndexScreen() {
        super(Component.translatable("gui.mycomancy.derelic_journal.title"));
    }

    @Override
    protected void init() {
        super.init();
        // Clearing both ids makes the index itself the screen to reopen.
        GuidebookBaseScreen.resumeCategoryId = null;
        GuidebookBaseScreen.resumePageId = null;

        List<GuidebookCategory> all =
                GuidebookLoader.getCategories(minecraft.getResourceManager());
        categories = new ArrayList<>();
        for (GuidebookCategory cat : all) {
            if (!isUnlocked(cat.unlock())) continue;
            categories.add(cat);
            GuidebookCategory captured = cat;
            addEntry(Component.literal(cat.title()),
                    () -> minecraft.setScreen(new GuidebookCategoryScreen(captured, this)));
        }
        layoutEntries();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        drawBook(g);
        // renderEntryIcon draws nothing if this id is not a registered item.
        drawPageTitle(g, title, ResourceLocation.fromNamespaceAndPath("mycomancy", "derelic_journal"));
        for (int i = 0; i < categories.size(); i++) {
            if (!isRowShown(i)) continue;
            GuidebookCategory cat = categories.get(i);
            int y = rowY(i) - 1;
            renderEntryIcon(g, cat.icon(), pageX, y);
            // Recomputed every frame: a category is flagged when any of its pages that exists and
            // is unlocked is unread.
            boolean hasUnread = cat.pageIds().stream()
                    .map(GuidebookLoader::getPage)
                    .filter(p -> p != null && isUnlocked(p.unlock()))
                    .anyMatch(GuidebookReadState::isUnread);
            if (hasUnread) {
                g.drawString(font, "!", pageX + PAGE_W - 6, y + 3, BADGE_COLOR, false);
            }
        }
        drawEntryScrollbar(g);
        super.render(g, mouseX, mouseY, partialTick);
    }
}
