// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: holds only the members Mycomancy calls (drawing is a no-op, filled rectangles are kept; text calls return the width they would take).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    /** The rectangles filled (x1, y1, x2, y2, colour): nothing is drawn, but what would be is kept. */
    public final List<int[]> filled = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        filled.add(new int[]{x1, y1, x2, y2, color});
    }

    public void fill(RenderType type, int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int from, int to) {
    }

    public void renderOutline(int x, int y, int w, int h, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    /** As the game does, the item renderer takes the stack in its GUI view (a builtin model goes to the item's own renderer). */
    public void renderItem(ItemStack stack, int x, int y) {
        Minecraft mc = Minecraft.getInstance();
        mc.getItemRenderer().renderStatic(stack, ItemDisplayContext.GUI, 0xF000F0, OverlayTexture.NO_OVERLAY, pose, mc.renderBuffers().bufferSource(), mc.level, 0);
    }

    /** Runs the item's registered decorators (RegisterItemDecorationsEvent), as the game does after the count and bar. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        for (IItemDecorator decorator : Minecraft.getInstance().itemDecorators.getOrDefault(stack.getItem(), List.of())) {
            decorator.render(this, font, stack, x, y);
        }
    }

    /** Posts the tooltip colour event for the stack, as the game does before drawing its tooltip. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(stack, this, x, y, font));
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
    }

}
