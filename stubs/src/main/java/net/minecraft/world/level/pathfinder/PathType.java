// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.PathType: holds only the members Mycomancy calls.
package net.minecraft.world.level.pathfinder;

public enum PathType { BLOCKED, OPEN, WALKABLE, WATER, LAVA, DANGER_FIRE, DAMAGE_OTHER }
