// Stand-in for Minecraft's net.minecraft.network.chat.contents.KeybindContents: names a key binding (shown as its name).
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record KeybindContents(String name) implements ComponentContents {
    public String getName() { return name; }

    @Override
    public String resolve() { return net.minecraft.locale.Language.getInstance().getOrDefault(name); }
}
