// Stand-in for Minecraft's net.minecraft.client.gui.Font: holds only the members Mycomancy calls (every character is 6 pixels wide).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Width here is the code-point count times 6, whereas the game adds up each glyph's own width
     * from the font.
     */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    public static String plain(FormattedCharSequence text) {
        StringBuilder b = new StringBuilder();
        text.accept((index, style, cp) -> {
            b.appendCodePoint(cp);
            return true;
        });
        return b.toString();
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Word-wraps to lines no wider than maxWidth. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Every line gets only this root style, whereas the game's split keeps the style of each
        // part of the text.
        Style style = text.getStyle();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate) <= maxWidth || line.isEmpty()) {
                    line.setLength(0);
                    line.append(candidate);
                } else {
                    lines.add(FormattedCharSequence.forward(line.toString(), style));
                    line.setLength(0);
                    line.append(word);
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString(), style));
        }
        return lines;
    }
}
