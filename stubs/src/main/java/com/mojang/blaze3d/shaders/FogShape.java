// Stand-in for Minecraft's com.mojang.blaze3d.shaders.FogShape: holds only the members Mycomancy calls.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER
}
