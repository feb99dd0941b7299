// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderTooltipEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    protected final ItemStack itemStack;
    protected final GuiGraphics graphics;
    protected int x;
    protected int y;
    protected Font font;

    protected RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics, int x, int y, Font font) {
        this.itemStack = itemStack;
        this.graphics = graphics;
        this.x = x;
        this.y = y;
        this.font = font;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Font getFont() {
        return font;
    }

    public static class Color extends RenderTooltipEvent {
        private int backgroundStart = 0xF0100010;
        private int backgroundEnd = 0xF0100010;
        private int borderStart = 0x505000FF;
        private int borderEnd = 0x5028007F;

        /**
         * The four colours start at fixed values here, whereas NeoForge's Color event takes the
         * background and border colours as constructor arguments from the tooltip being drawn.
         */
        public Color(ItemStack stack, GuiGraphics graphics, int x, int y, Font font) {
            super(stack, graphics, x, y, font);
        }

        public int getBackgroundStart() {
            return backgroundStart;
        }

        public int getBackgroundEnd() {
            return backgroundEnd;
        }

        public int getBorderStart() {
            return borderStart;
        }

        public int getBorderEnd() {
            return borderEnd;
        }

        public void setBackgroundStart(int color) {
            backgroundStart = color;
        }

        public void setBackgroundEnd(int color) {
            backgroundEnd = color;
        }

        public void setBorderStart(int color) {
            borderStart = color;
        }

        public void setBorderEnd(int color) {
            borderEnd = color;
        }
    }
}
