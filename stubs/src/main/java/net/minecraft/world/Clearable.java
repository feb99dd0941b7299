// Stand-in for Minecraft's net.minecraft.world.Clearable: holds only the members Mycomancy calls.
package net.minecraft.world;

public interface Clearable {
    void clearContent();

    static void tryClear(Object o) {
        if (o instanceof Clearable c) c.clearContent();
    }
}
