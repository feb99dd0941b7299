// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: holds only the members Mycomancy calls (clicks on slots go to the menu).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;
    private final Player player;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.player = playerInventory.player;
        this.playerInventoryTitle = playerInventory.getDisplayName();
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Only the slot items and their decorations are drawn; unlike the game, no slot highlight
        // or carried stack is drawn and no background event is posted.
        for (Slot slot : menu.slots) {
            if (!slot.isActive() || !slot.hasItem()) continue;
            guiGraphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            guiGraphics.renderItemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        hoveredSlot = findSlot(mouseX, mouseY);
        renderLabels(guiGraphics, mouseX, mouseY);
        NeoForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(this, guiGraphics, mouseX, mouseY));
    }

    protected void renderTooltip(GuiGraphics guiGraphics, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            guiGraphics.renderTooltip(font, hoveredSlot.getItem(), x, y);
        }
    }

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double lx = mouseX - leftPos, ly = mouseY - topPos;
            if (slot.isActive() && lx >= slot.x - 1 && lx < slot.x + 17 && ly >= slot.y - 1 && ly < slot.y + 17) return slot;
        }
        return null;
    }

    /** As the game's click does: this copy plays the click first (so its slots react at once), then the click packet runs it on the server's menu, whose changes are sent back to this copy. */
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        int index = slot == null ? slotId : slot.index;
        Player server = player instanceof LocalPlayer local ? local.serverPlayer() : player;
        AbstractContainerMenu target = server.containerMenu.containerId == menu.containerId ? server.containerMenu : menu;
        if (target != menu) {
            minecraft.player.ownStacks();
            menu.clicked(index, mouseButton, type, minecraft.player);
        }
        target.clicked(index, mouseButton, type, server);
        target.broadcastChanges();
        menu.setCarried(target.getCarried().copy());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        if (slot != null) {
            // Only pickup and shift quick-move are made; the game also collects on double-click,
            // spreads stacks by dragging and clones with middle-click.
            slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            return true;
        }
        boolean outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
        if (outside && !menu.getCarried().isEmpty()) {
            slotClicked(null, -999, button, ClickType.PICKUP);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        // Only the inventory key is handled after the widgets; the game also swaps with the hotbar
        // keys and drops with the drop key.
        if (minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
