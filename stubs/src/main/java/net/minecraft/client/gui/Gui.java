// Stand-in for Minecraft's net.minecraft.client.gui.Gui: holds only the members Mycomancy calls.
package net.minecraft.client.gui;

public class Gui {
}
