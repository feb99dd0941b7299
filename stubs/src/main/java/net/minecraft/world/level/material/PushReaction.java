// Stand-in for Minecraft's net.minecraft.world.level.material.PushReaction: holds only the members Mycomancy calls.
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY }
