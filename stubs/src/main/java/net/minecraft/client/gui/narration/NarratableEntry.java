// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry: holds only the members Mycomancy calls.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    void updateNarration(NarrationElementOutput output);
}
