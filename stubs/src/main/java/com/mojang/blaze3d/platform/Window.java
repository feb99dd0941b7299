// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window: holds only the members Mycomancy calls (a fixed 854x480 window at GUI scale 2).
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
