// Stand-in for Minecraft's net.minecraft.world.Difficulty: holds only the members Mycomancy calls.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public int getId() {
        return ordinal();
    }
}
