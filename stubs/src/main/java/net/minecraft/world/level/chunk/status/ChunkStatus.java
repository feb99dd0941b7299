// Stand-in for Minecraft's net.minecraft.world.level.chunk.status.ChunkStatus: holds only the members Mycomancy calls.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {}
}
