// Stand-in for Minecraft's net.minecraft.server.level.FullChunkStatus: holds only the members Mycomancy calls.
package net.minecraft.server.level;

public enum FullChunkStatus {
    INACCESSIBLE, FULL, BLOCK_TICKING, ENTITY_TICKING;

}
