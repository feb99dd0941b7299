// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: holds only the members Mycomancy calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** Every chunk is always loaded; getChunk makes it on demand. */
public class ServerChunkCache {
    public final ChunkMap chunkMap = new ChunkMap();
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean create) { return level.getChunk(x, z); }
    public ServerLevel getLevel() { return level; }
}
