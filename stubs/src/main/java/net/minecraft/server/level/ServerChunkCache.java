// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: holds only the members Mycomancy calls.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.FlatLevelSource;

/**
 * Every chunk once made stays loaded; getChunk makes it on demand, and a new overworld chunk is
 * generated (flat ground, then decoration). Each tick the chunks within 2 of a player are loaded
 * and natural spawning is tried in each of them.
 */
public class ServerChunkCache {
    private static final int RANGE = 2;
    public final ChunkMap chunkMap = new ChunkMap();
    private final ServerLevel level;
    private final FlatLevelSource generator;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.generator = level.dimension() == Level.OVERWORLD ? new FlatLevelSource() : null;
    }

    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean create) { return level.getChunk(x, z); }
    public ServerLevel getLevel() { return level; }

    /** To the players tracking the entity and to the entity itself if it is a player: every player here sees every entity. */
    public void broadcastAndSend(Entity entity, Packet<?> packet) {
        for (ServerPlayer p : level.players()) p.connection.send(packet);
    }

    /** Fills and decorates a chunk just made. */
    LevelChunk generate(LevelChunk chunk) {
        if (generator != null) {
            generator.fillFromNoise(level, chunk);
            generator.applyBiomeDecoration(level, chunk);
        }
        return chunk;
    }

    void tick() {
        Set<LevelChunk> near = new LinkedHashSet<>();
        for (ServerPlayer p : level.players()) {
            ChunkPos at = new ChunkPos(p.blockPosition());
            for (int x = -RANGE; x <= RANGE; x++) for (int z = -RANGE; z <= RANGE; z++) near.add(level.getChunk(at.x + x, at.z + z));
        }
        if (generator == null) return;
        NaturalSpawner.tick(level, List.copyOf(near));
    }
}
