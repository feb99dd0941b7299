package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.client.TextFit;
import com.dalletia.mycomancy.menu.ThrallHandsMenu;
import com.dalletia.mycomancy.network.OpenVolvaPayload;
import com.dalletia.mycomancy.network.SwitchDreamPayload;
import com.dalletia.mycomancy.network.WakePayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A dreamer's inventory: the thrall's hands (hotbar, the 3×3 pack block and the offhand) where the
 * player's inventory puts them, a Wake up button, and the player's other thralls to switch into.
 */
public class ThrallHandsScreen extends AbstractContainerScreen<ThrallHandsMenu> {

    /** The others list, in the upper right where the inventory keeps its crafting grid. */
    private static final int LIST_X = 98;
    private static final int LIST_W = 70;
    private static final int ROW_H  = 15;

    public ThrallHandsScreen(ThrallHandsMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        imageWidth = 176;
        imageHeight = 166;
        // 166 - 94 = 72, placing the label 12 px above the player slots at y = 84.
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        addRenderableWidget(new CoreButton(leftPos + 8, topPos + 20, 60, 18,
                Component.translatable("gui.mycomancy.thrall_hands.wake"), false, this::wake));
        List<OpenVolvaPayload.Entry> others = menu.others();
        for (int i = 0; i < others.size(); i++) {
            OpenVolvaPayload.Entry entry = others.get(i);
            addRenderableWidget(new CoreButton(leftPos + LIST_X, topPos + 18 + i * ROW_H, LIST_W, ROW_H - 1,
                    Component.literal(TextFit.ellipsize(font, entry.name(), LIST_W - 6)), false, () -> switchTo(entry)));
        }
    }

    private void wake() {
        PacketDistributor.sendToServer(new WakePayload());
        onClose();
    }

    private void switchTo(OpenVolvaPayload.Entry entry) {
        // The server ends this dream and carries the player on into the chosen thrall.
        PacketDistributor.sendToServer(new SwitchDreamPayload(entry.id()));
        onClose();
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

        g.fill(x, y, x + imageWidth, y + imageHeight, -14018038);

        // Info panel
        g.fill(x + 4, y + 4, x + imageWidth - 4, y + 80, -15069691);

        // Inventory background
        g.fill(x + 4, y + 81, x + imageWidth - 4, y + imageHeight - 4, -15069691);

        // Only the slots the hands hold, each where the menu put it.
        for (Slot slot : menu.slots) {
            int sx = x + slot.x, sy = y + slot.y;
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, -11915232);
            g.fill(sx, sy, sx + 16, sy + 16, -14018034);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        g.drawString(font, title, 8, 6, -5605564, false);
        g.drawString(font, playerInventoryTitle, 8, inventoryLabelY, -7838123, false);
        if (menu.others().isEmpty()) {
            // Wrapped to the list's width, where the rows would be.
            int ly = 22;
            for (FormattedCharSequence line : font.split(Component.translatable("gui.mycomancy.thrall_hands.none"), LIST_W)) {
                g.drawString(font, line, LIST_X, ly, -7838123, false);
                ly += 10;
            }
        }
    }
}
