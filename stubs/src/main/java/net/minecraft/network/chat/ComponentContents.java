// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents: what one component says before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text of these contents, with translations resolved. */
    String resolve();
}
