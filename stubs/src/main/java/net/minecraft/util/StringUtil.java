// Stand-in for Minecraft's net.minecraft.util.StringUtil: text helpers.
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** Drops characters not allowed in chat (control characters and the section sign). */
    public static String filterText(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) if (c != '\u00a7' && c >= ' ' && c != 127) b.append(c);
        return b.toString();
    }
}
