// Stand-in for Minecraft's net.minecraft.core.Position: holds only the members Mycomancy calls.
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
