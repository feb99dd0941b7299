// Stand-in for Minecraft's net.minecraft.world.level.block.RenderShape: holds only the members Mycomancy calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
