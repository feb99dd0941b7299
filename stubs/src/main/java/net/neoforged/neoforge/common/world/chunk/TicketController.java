// Stand-in for NeoForge's net.neoforged.neoforge.common.world.chunk.TicketController: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import org.jetbrains.annotations.Nullable;

/**
 * Records the chunks forced by block owners. The stand-in level keeps all chunks loaded, so
 * forcing changes no loading; the table answers which chunks are held and by whom.
 */
public class TicketController {
    private final Map<ServerLevel, TicketHelper> tickets = new HashMap<>();

    public TicketController(ResourceLocation id, @Nullable LoadingValidationCallback callback) {
    }

    public TicketController(ResourceLocation id) {
        this(id, null);
    }

    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        TicketHelper helper = tickets.computeIfAbsent(level, l -> new TicketHelper());
        Set<Long> chunks = helper.blockTickets.computeIfAbsent(owner.immutable(), o -> new HashSet<>());
        long packed = ChunkPos.asLong(chunkX, chunkZ);
        boolean changed = add ? chunks.add(packed) : chunks.remove(packed);
        if (chunks.isEmpty()) helper.blockTickets.remove(owner);
        return changed;
    }

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper ticketHelper);
    }

    public static class TicketHelper {
        final Map<BlockPos, Set<Long>> blockTickets = new HashMap<>();

        public Map<BlockPos, Set<Long>> getBlockTickets() {
            return blockTickets;
        }

        public void removeAllTickets(BlockPos owner) {
            blockTickets.remove(owner);
        }
    }
}
