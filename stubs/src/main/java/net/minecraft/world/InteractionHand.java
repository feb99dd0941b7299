// Stand-in for Minecraft's net.minecraft.world.InteractionHand: holds only the members Mycomancy calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
