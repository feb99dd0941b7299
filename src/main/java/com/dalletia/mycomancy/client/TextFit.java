package com.dalletia.mycomancy.client;

import net.minecraft.client.gui.Font;

/** Fits a line of text into a pixel width for the HUD plates. */
public final class TextFit {
    private static final String ELLIPSIS = "...";

    private TextFit() {
    }

    /**
     * The text as it is when it fits in {@code maxWidth} pixels; otherwise the longest prefix that
     * still fits with "..." after it. Nothing fits below the ellipsis' own width.
     */
    public static String ellipsize(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        int room = maxWidth - font.width(ELLIPSIS);
        if (room <= 0) return "";
        int end = text.length();
        while (end > 0 && font.width(text.substring(0, end)) > room) end--;
        return text.substring(0, end).stripTrailing() + ELLIPSIS;
    }
}
