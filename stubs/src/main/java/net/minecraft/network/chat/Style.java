// Stand-in for Minecraft's net.minecraft.network.chat.Style: a component's colour, formats and font (immutable).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only colour, the five format flags and the font; Minecraft's Style also carries click and
 * hover events and insertion text.
 */
public record Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                    Boolean obfuscated, ResourceLocation font) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);

    public TextColor getColor() { return color; }

    /**
     * Gives null when no font is set, where Minecraft returns the default font.
     */
    public ResourceLocation getFont() { return font; }

    public Style withColor(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated, font); }

    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }

    public Style withColor(ChatFormatting f) { return withColor(f == null ? null : TextColor.fromLegacyFormat(f)); }

    public Style withBold(Boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated, font); }

    public Style withItalic(Boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated, font); }

    public Style withUnderlined(Boolean v) { return new Style(color, bold, italic, v, strikethrough, obfuscated, font); }

    public Style withStrikethrough(Boolean v) { return new Style(color, bold, italic, underlined, v, obfuscated, font); }

    public Style withObfuscated(Boolean v) { return new Style(color, bold, italic, underlined, strikethrough, v, font); }

    public Style withFont(ResourceLocation f) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, f); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    /** This style with unset parts taken from {@code parent}. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, font != null ? font : parent.font);
    }
}
