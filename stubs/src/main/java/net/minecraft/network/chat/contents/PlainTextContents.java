// Stand-in for Minecraft's net.minecraft.network.chat.contents.PlainTextContents: literal text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/**
 * A record here, whereas Minecraft's PlainTextContents is an interface whose literal text lives in
 * a nested record.
 */
public record PlainTextContents(String text) implements ComponentContents {
    public static final PlainTextContents EMPTY = new PlainTextContents("");

    @Override
    public String resolve() { return text; }
}
