package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.bloom.BloomLessons;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.client.screen.bloom.BloomScriptEditor;
import com.dalletia.mycomancy.item.CasterItem;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.WeaveItem;
import com.dalletia.mycomancy.menu.BloomNodeMenu;
import com.dalletia.mycomancy.network.BloomNetworkPayload;
import com.dalletia.mycomancy.network.WeavePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The Bloom Node bench: the inventory plus an editor for the weave of the current target, either the
 * bench's weave or one in a worn chest socket. A palette on the left; the canvas on the right is the
 * target's visual script (see {@link BloomScriptEditor}). Weave sends the pattern to the target.
 */
public class BloomNodeScreen extends AbstractContainerScreen<BloomNodeMenu> {
    private static final int W = 408;
    private static final int H = 262;
    private static final int CONTENT_Y = 22;
    /**
     * The _B values are bottoms measured from the top edge. The editor gets PAL_B - CONTENT_Y =
     * 232 px of palette height.
     */
    private static final int PAL_X = 6, PAL_W = 110, PAL_B = CONTENT_Y + 232;
    /**
     * The canvas is CAN_B - CONTENT_Y = 150 px tall, leaving room below for the socket rack and
     * the button.
     */
    private static final int CAN_X = 120, CAN_W = 282, CAN_B = CONTENT_Y + 150;

    private static final int BTN_W = 104, BTN_H = 16;
    private static final int BTN_X = 294;
    private static final int BTN_Y = 228;

    private static final int C_BG = 0xFF1C150D;
    private static final int C_PANEL = 0xFF17110A;
    private static final int C_SLOT_BG = 0xFF4A3A24;
    private static final int C_SLOT_IN = 0xFF2A2113;
    private static final int C_BORDER = 0xFF3A2A18;
    private static final int C_TITLE = 0xFFAA8A55;
    private static final int C_HINT = 0xFF5E4C34;
    private static final int C_SELECTED = 0xFFBB7820;

    /** Position of the weave name field in the title row. */
    private static final int NAME_X = 8, NAME_Y = 6;
    /** Row of the chest socket rack. */
    private static final int SOCKET_Y = 180;

    private static final Tooltip NO_WEAVE = Tooltip.create(Component.translatable("gui.mycomancy.bloom_node.no_weave"));
    private static final Tooltip STRAND_TOO_LONG = Tooltip.create(Component.translatable(
            "gui.mycomancy.bloom_node.strand_too_long", 12));
    private static final Tooltip TOO_MANY_STIMULI = Tooltip.create(Component.translatable(
            "gui.mycomancy.bloom_node.too_many_stimuli"));
    private static final Tooltip WRONG_STIMULI = Tooltip.create(Component.translatable(
            "gui.mycomancy.bloom_node.wrong_stimuli"));
    private static final Tooltip SEALED = Tooltip.create(Component.translatable("gui.mycomancy.bloom_node.sealed"));
    private static final Tooltip UNKNOWN_BLOCKS = Tooltip.create(Component.translatable(
            "gui.mycomancy.bloom_node.unknown_blocks"));

    private final BloomScriptEditor editor = new BloomScriptEditor();
    private FungalButton weaveButton;
    private EditBox nameField;
    private String weaveName;
    private boolean unsaved = false;
    /**
     * Verdicts on the current pattern against the target weave. They are recomputed only by
     * refitValidity, which runs on every load and edit.
     */
    private boolean fitsWeave;
    private boolean overlong;
    private boolean offersWeave;
    private boolean allKnown;

    /** Socket receiving the working pattern, or -1 for the menu's bench weave. */
    private int target = -1;
    /** Bench pattern parked while a socket is the target, so switching back restores it. */
    private BloomNetworkData nodeDraft = BloomNetworkData.EMPTY;

    /**
     * Name and unsaved flag parked with nodeDraft while a socket is the target.
     */
    private String nodeName = "";
    private boolean nodeUnsaved;

    public BloomNodeScreen(BloomNodeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = W;
        this.imageHeight = H;
        // Held in a field because nameField does not exist until init, which seeds it from this
        // value.
        this.weaveName = menu.getWeaveName();
        // Seed from the menu's known set so the first frame already has it.
        this.editor.setKnown(menu.known());
        load(menu.getNetwork());
        // Every edit marks the pattern unsent and re-derives the verdicts that gate the Weave
        // button.
        editor.setChangeListener(() -> {
            unsaved = true;
            refitValidity();
        });
        menu.onWeaveChanged(weave -> {
            // The bench weave changed: return to the bench target and show the new weave.
            if (target != -1) select(-1);
            load(WeaveItem.strandOf(weave));
            nameField.setValue(WeaveItem.nameOf(weave));
        });
    }

    /** Load a network into the editor and re-derive the capacity and legality verdicts. */
    private void load(BloomNetworkData network) {
        editor.load(network);
        refitValidity();
    }

    private void refitValidity() {
        BloomNetworkData data = editor.script().toData();
        // Reads targetStack, so target must already point at the new weave when this runs.
        fitsWeave = WeaveItem.fits(targetStack(), data);
        overlong = data.overlong();
        offersWeave = WeaveItem.offers(targetStack(), data);
        allKnown = BloomLessons.knowsAll(data, menu.known());
    }

    /** Changing target parks the bench draft when leaving the bench and loads the new target's pattern. */
    private void select(int socket) {
        // Only the bench draft is parked. Unsent edits to a socket pattern are dropped when
        // switching away from it.
        if (target == -1) {
            nodeDraft = editor.script().toData();
            nodeName = weaveName;
            nodeUnsaved = unsaved;
        }
        // Set before load so refitValidity judges the pattern against the new target.
        target = socket;
        if (socket == -1) {
            load(nodeDraft);
            // setValue fires the name responder, so weaveName follows the restored name.
            nameField.setValue(nodeName);
            unsaved = nodeUnsaved;
        } else {
            ItemStack weave = socketStack(socket);
            load(WeaveItem.strandOf(weave));
            nameField.setValue(WeaveItem.nameOf(weave));
            // A socket pattern starts clean. Its edits reach the socket only through Weave, never
            // through closing the screen.
            unsaved = false;
        }
    }

    /** The weave the working pattern deploys to: the bench weave, or the targeted socket's. */
    private ItemStack targetStack() {
        return target == -1 ? menu.weave() : socketStack(target);
    }

    /** The rack belongs to the chestplate, so it appears only while it is worn. */
    private boolean showsSockets() {
        return minecraft.player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.WOOD_FUNGAL_CHESTPLATE.get());
    }

    private ItemStack socketStack(int socket) {
        ItemContainerContents contents = minecraft.player.getItemBySlot(EquipmentSlot.CHEST)
                .get(ModDataComponents.SOCKETS.get());
        // An empty stack when the chest has no socket component or has fewer slots than the index.
        return contents == null || socket >= contents.getSlots() ? ItemStack.EMPTY : contents.getStackInSlot(socket);
    }

    private static int socketX(int socket) {
        // Sockets sit 18 px apart: 311, 329, 347, 365, with the last ending at 381.
        return 311 + socket * 18;
    }

    private int socketAt(double mx, double my) {
        if (!showsSockets()) return -1;
        // The hit area is the 16x16 item square. The 2 px gaps between sockets match no socket.
        double y = my - topPos - SOCKET_Y;
        if (y < 0 || y >= 16) return -1;
        for (int i = 0; i < 4; i++) {
            double x = mx - leftPos - socketX(i);
            if (x >= 0 && x < 16) return i;
        }
        return -1;
    }

    /** Why the target can't take the current pattern, or null when Weave would hold. */
    private @Nullable Tooltip blockedBy(boolean hasWeave, boolean sealed) {
        // Checked in this order, so the tooltip names the first failing reason only.
        if (!hasWeave) return NO_WEAVE;
        if (sealed) return SEALED;
        if (!offersWeave) return WRONG_STIMULI;
        if (!fitsWeave) return TOO_MANY_STIMULI;
        if (overlong) return STRAND_TOO_LONG;
        if (!allKnown) return UNKNOWN_BLOCKS;
        return null;
    }

    @Override
    public void removed() {
        // This path only ever sends the bench pattern to the node position. Socket patterns are
        // sent by Weave.
        super.removed();
        // Return to the bench first so the bench draft is what gets saved.
        if (target != -1) select(-1);
        if (unsaved) PacketDistributor.sendToServer(
                new BloomNetworkPayload(menu.getNodePos(), editor.script().toData()));
        // Cleared so a second removal does not send the pattern again.
        unsaved = false;
    }

    @Override
    protected void init() {
        super.init();
        // Spans the title row, with 8 px margins on each side.
        nameField = new EditBox(this.font, leftPos + NAME_X, topPos + NAME_Y, W - 16, this.font.lineHeight,
                Component.translatable("gui.mycomancy.bloom_node.name"));
        nameField.setBordered(false);
        // Longer names are cut to 50 characters when set on the field.
        nameField.setMaxLength(50);
        nameField.setTextColor(C_TITLE);
        nameField.setHint(Component.translatable("gui.mycomancy.bloom_node.name_hint").withColor(C_HINT));
        nameField.setValue(weaveName);
        nameField.setResponder(name -> weaveName = name);
        addRenderableWidget(nameField);

        weaveButton = new FungalButton(leftPos + BTN_X, topPos + BTN_Y, BTN_W, BTN_H,
                Component.translatable("gui.mycomancy.bloom_node.weave"), () -> {
                    BloomNetworkData data = editor.script().toData();
                    // The target index is sent as-is; -1 means the bench weave.
                    PacketDistributor.sendToServer(new WeavePayload(menu.getNodePos(), data, weaveName, target));
                    // Mirror the change on the worn socket locally so it shows at once.
                    if (target != -1) BloomNodeMenu.weaveSocket(minecraft.player, target, data, weaveName);
                    unsaved = false;
                });
        addRenderableWidget(weaveButton);
        // Recomputed on each init because leftPos and topPos move when the window is resized.
        editor.setBounds(leftPos + PAL_X, topPos + CONTENT_Y, PAL_W, PAL_B - CONTENT_Y,
                leftPos + CAN_X, topPos + CONTENT_Y, CAN_W, CAN_B - CONTENT_Y);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // A target whose weave vanished (consumed, dropped, moved away) reverts to the bench.
        if (target != -1 && !socketStack(target).is(ModTags.WEAVES)) select(-1);
        ItemStack weave = targetStack();
        boolean hasWeave = !weave.isEmpty();
        boolean sealed = weave.is(ModTags.SEALED_WEAVES);
        Tooltip blocked = blockedBy(hasWeave, sealed);
        // The button stays visible but inactive, with the blocking reason as its tooltip.
        weaveButton.active = blocked == null;
        weaveButton.setTooltip(blocked);

        // Without a weave, or with a sealed one, the pattern and the name are read-only.
        editor.setEditable(hasWeave && !sealed);
        editor.setCasterStimuli(CasterItem.is(weave));
        nameField.setEditable(hasWeave && !sealed);

        // Order matters: the background and slots first, then the editor over them, then tooltips
        // on top.
        super.render(g, mx, my, pt);
        editor.render(g, mx, my);
        renderTooltip(g, mx, my);
        int hovered = socketAt(mx, my);
        if (hovered != -1 && !socketStack(hovered).isEmpty()) {
            g.renderTooltip(font, socketStack(hovered), mx, my);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        int x = leftPos, y = topPos;
        g.fill(x, y, x + W, y + H, C_BG);
        g.fill(x + 4, y + 18, x + W - 4, y + H - 4, C_PANEL);
        // Divider under the title row.
        g.fill(x + 4, y + 16, x + W - 4, y + 17, C_BORDER);
        for (Slot slot : menu.slots) {
            int sx = x + slot.x, sy = y + slot.y;
            // An 18x18 frame with a 16x16 inner square, the same look as the socket rack.
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, C_SLOT_BG);
            g.fill(sx, sy, sx + 16, sy + 16, C_SLOT_IN);
        }
        // The rack and both outlines exist only while the chestplate is worn.
        if (!showsSockets()) return;
        // The current target wears the selection outline.
        if (target == -1) outline(g, x + 338, y + 202);
        for (int i = 0; i < 4; i++) {
            int sx = x + socketX(i), sy = y + SOCKET_Y;
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, C_SLOT_BG);
            g.fill(sx, sy, sx + 16, sy + 16, C_SLOT_IN);
            if (i == target) outline(g, sx, sy);
            g.renderItem(socketStack(i), sx, sy);
        }
    }

    private static void outline(GuiGraphics g, int sx, int sy) {
        g.renderOutline(sx - 1, sy - 1, 18, 18, C_SELECTED);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // The name EditBox sits inside the title row; the default labels would double the text.
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Escape closes the bench even while the name field has focus.
        if (editor.keyPressed(key)) return true;
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            minecraft.player.closeContainer();
            return true;
        }
        // While the field can take input, every key stops here, so typing never reaches the
        // container's own shortcuts.
        if (nameField.keyPressed(key, scan, modifiers) || nameField.canConsumeInput()) {
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // A click handled by the editor also takes focus off the name field.
        if (editor.mouseClicked(mx, my, button)) {
            setFocused(null);
            return true;
        }
        int socket = socketAt(mx, my);
        // Left-click only, and only on a socket holding a weave. Empty sockets cannot become the
        // target.
        if (socket != -1 && button == 0 && socketStack(socket).is(ModTags.WEAVES)) {
            // Clicking the current target again returns to the bench.
            select(socket == target ? -1 : socket);
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dragX, double dragY) {
        if (editor.mouseDragged(mx, my, dragX, dragY)) return true;
        return super.mouseDragged(mx, my, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (editor.mouseReleased(mx, my)) return true;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        if (editor.mouseScrolled(mx, my, scrollY)) return true;
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    /** Flat fungal button, disabled (not hidden) while weaving is blocked. */
    private static class FungalButton extends AbstractButton {
        private final Runnable action;

        FungalButton(int x, int y, int w, int h, Component label, Runnable action) {
            super(x, y, w, h, label);
            this.action = action;
        }

        @Override
        public void onPress() {
            // Checked again so an inactive button never runs its action, however onPress is
            // reached.
            if (active) action.run();
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
            boolean hov = isHovered() && active;
            // Three looks: inactive, hovered, and idle.
            int bg = !active ? 0xFF0A0604 : hov ? 0xFF2E1608 : 0xFF1A0C04;
            int bdr = !active ? 0xFF3A2010 : hov ? C_SELECTED : 0xFF7A4710;
            int tc = !active ? 0xFF554433 : hov ? 0xFFFFBB55 : 0xFFCC7A18;
            g.fill(getX(), getY(), getX() + width, getY() + height, bg);
            g.fill(getX(), getY(), getX() + width, getY() + 1, bdr);
            g.fill(getX(), getY() + height - 1, getX() + width, getY() + height, bdr);
            g.fill(getX(), getY(), getX() + 1, getY() + height, bdr);
            g.fill(getX() + width - 1, getY(), getX() + width, getY() + height, bdr);
            // (height - 8) / 2 centres 8-pixel text; with height 16 the text starts 4 px down.
            g.drawCenteredString(Minecraft.getInstance().font, getMessage(),
                    getX() + width / 2, getY() + (height - 8) / 2, tc);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            out.add(NarratedElementType.TITLE, getMessage());
        }
    }
}
