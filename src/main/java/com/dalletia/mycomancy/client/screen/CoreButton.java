package com.dalletia.mycomancy.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Flat amber button of the fungal core screens; a disabled one is greyed out and never presses. */
@OnlyIn(Dist.CLIENT)
public class CoreButton extends AbstractButton {
    private final Runnable action;

    public CoreButton(int x, int y, int w, int h, Component label, boolean disabled, Runnable action) {
        super(x, y, w, h, label);
        this.active = !disabled;
        this.action = action;
    }

    @Override
    public void onPress() {
        // Checked again so an inactive button never runs its action, however onPress is reached.
        if (active) action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
        // Disabled buttons never show a hover state; the palette is FungalCoreScreen's own.
        boolean hov = isHovered() && active;
        int bg = !active ? 0xFF0E0604 : hov ? 0xFF2E1608 : 0xFF1A0C04;
        int bdr = !active ? 0xFF3A2008 : hov ? 0xFFBB7820 : 0xFF7A4710;
        int tc = !active ? 0xFF6A4418 : hov ? 0xFFFFBB55 : 0xFFCC7A18;
        g.fill(getX(), getY(), getX() + width, getY() + height, bg);
        g.fill(getX(), getY(), getX() + width, getY() + 1, bdr);
        g.fill(getX(), getY() + height - 1, getX() + width, getY() + height, bdr);
        g.fill(getX(), getY(), getX() + 1, getY() + height, bdr);
        g.fill(getX() + width - 1, getY(), getX() + width, getY() + height, bdr);
        // (height - 8) / 2 centres 8-pixel text; with height 20 the text starts 6 px down.
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(),
                getX() + width / 2, getY() + (height - 8) / 2, tc);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        out.add(NarratedElementType.TITLE, getMessage());
    }
}
