// Stand-in for Minecraft's net.minecraft.world.level.WorldGenLevel: holds only the members Mycomancy calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor, LevelSimulatedReader {
    long getSeed();
}
