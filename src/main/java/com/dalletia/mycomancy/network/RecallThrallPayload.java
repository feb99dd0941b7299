package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.ThrallEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * C→S: player wants to recall a thrall. Server validates ownership, the thrall's mob and its
 * Fungal Core, checks the core's ichor, teleports the existing mob back to the core, spends
 * the ichor, sets a 20-tick emergence grace, and updates the registry's snapshot. Sends no
 * response; failure shows a transient red action-bar message.
 */
public record RecallThrallPayload(UUID thrallId) implements CustomPacketPayload {
    public static final Type<RecallThrallPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "recall_thrall"));
    public static final StreamCodec<FriendlyByteBuf, RecallThrallPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RecallThrallPayload decode(FriendlyByteBuf buf) {
                    return new RecallThrallPayload(buf.readUUID());
                }

                @Override
                public void encode(FriendlyByteBuf buf, RecallThrallPayload payload) {
                    buf.writeUUID(payload.thrallId());
                }
            };

    /** Ichor cost of a recall: two fifths of the mob's max health, rounded, at least 1. */
    public static int cost(float maxHealth) {
        // Rounded to the nearest integer and never below 1. Examples: 20 max health costs 8, 7
        // costs 3, and 1 costs 1 rather than 0.
        return Math.max(1, Math.round(maxHealth * 2f / 5f));
    }

    /**
     * Best-effort find of the thrall's mob. Search order:
     *   1. Look the last known mob UUID up across all server levels.
     *   2. Load the {@code 3×3} chunk area centred on lastPos in the last known dimension,
     *      wait briefly for its entities to load, then re-search by UUID.
     *   3. Still not found → null.
     */
    @Nullable
    public static Mob findMob(MinecraftServer server, ThrallRegistry.ThrallInfo info) {
        // All levels are searched first because the mob may have changed dimension since the
        // snapshot.
        Mob found = findByMobUUID(server.getAllLevels(), info.lastKnownMobUUID);
        if (found != null) return found;
        if (info.lastPos == null || info.lastDim == null) return null;
        ServerLevel sl = server.getLevel(info.lastDim);
        if (sl == null) return null;
        // An arithmetic shift floors, so block x = -1 maps to chunk -1 and x = 17 maps to chunk 1.
        int cx = info.lastPos.getX() >> 4;
        int cz = info.lastPos.getZ() >> 4;
        // Load the 3×3 chunks around lastPos; remember the ones whose entities can't tick yet.
        List<ChunkPos> chunkList = new ArrayList<>(9);
        List<ChunkPos> toRaise = new ArrayList<>(9);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ChunkPos cp = new ChunkPos(cx + dx, cz + dz);
                chunkList.add(cp);
                // This is checked before the forced load below, so toRaise lists the chunks that
                // were not entity-ticking when the search began.
                if (!sl.entityManager.canPositionTick(cp)) toRaise.add(cp);
                // With the create flag set, this loads or generates the chunk to FULL
                // synchronously.
                sl.getChunkSource().getChunk(cp.x, cp.z, ChunkStatus.FULL, true);
            }
        }
        sl.entityManager.permanentStorage.flush(false);
        // Mark the chunks that couldn't tick as FULL so their entities get loaded.
        for (ChunkPos cp : toRaise) {
            sl.entityManager.updateChunkStatus(cp, FullChunkStatus.FULL);
        }
        // Pump pending entity loads until every chunk's entities are in, for at most 400ms.
        long deadline = System.nanoTime() + 400_000_000L;
        while (System.nanoTime() < deadline) {
            sl.entityManager.processPendingLoads();
            boolean allDone = true;
            for (ChunkPos cp : chunkList) {
                if (!sl.areEntitiesLoaded(cp.toLong())) { allDone = false; break; }
            }
            if (allDone) break;
            LockSupport.parkNanos(2_000_000L);
        }
        // Only the last known dimension is searched here, not every level.
        return findByMobUUID(sl, info.lastKnownMobUUID);
    }

    @Nullable
    private static Mob findByMobUUID(Iterable<ServerLevel> levels, UUID mobUUID) {
        for (ServerLevel sl : levels) {
            Mob m = findByMobUUID(sl, mobUUID);
            if (m != null) return m;
        }
        return null;
    }

    @Nullable
    private static Mob findByMobUUID(ServerLevel level, UUID mobUUID) {
        Entity e = level.getEntity(mobUUID);
        return e instanceof Mob m ? m : null;
    }

    @Nullable
    private static FungalCoreBlockEntity findCore(ServerPlayer player, BlockPos corePos) {
        // corePos carries no dimension, so the first level with a loaded core at that position
        // wins. Unloaded positions are skipped, so nothing is loaded here.
        for (ServerLevel sl : player.getServer().getAllLevels()) {
            if (sl.isLoaded(corePos)
                    && sl.getBlockEntity(corePos) instanceof FungalCoreBlockEntity be) {
                return be;
            }
        }
        return null;
    }

    /**
     * Bring the thrall back to a core. Same-dimension uses {@code teleportTo}; cross-dimension
     * uses {@link Entity#changeDimension(DimensionTransition)}. Returns the mob the caller
     * should track — which may differ from the input after a dimension change. Returns null
     * if the transition didn't produce a mob that is added to its level and not removed.
     */
    public static Mob teleportMob(Mob mob, ServerLevel destLevel, double x, double y, double z) {
        // In the same level the mob keeps its entity instance and id.
        if (mob.level() == destLevel) {
            mob.teleportTo(x, y, z);
            // Re-track so nearby clients get a fresh spawn at the new position.
            retrack(mob, destLevel);
            return mob;
        }
        // Across dimensions the returned entity may be a new instance, so callers must use the
        // return value.
        Entity spawned = mob.changeDimension(new DimensionTransition(
                destLevel,
                new Vec3(x, y, z),
                Vec3.ZERO,
                mob.getYRot(), mob.getXRot(),
                newEntity -> newEntity.setDeltaMovement(0, 0, 0)));
        if (spawned instanceof Mob newMob) {
            // Null here means the caller treats the thrall as lost.
            return newMob.isAddedToLevel() && !newMob.isRemoved() ? newMob : null;
        }
        return null;
    }

    /**
     * Fully untrack + re-track the mob so nearby clients get a fresh {@code AddEntity} spawn
     * packet with its new coordinates. Does nothing if the mob isn't tracked.
     */
    private static void retrack(Mob mob, ServerLevel level) {
        ChunkMap map = level.getChunkSource().chunkMap;
        // The mob is only re-added if it was tracked before.
        if (!map.entityMap.containsKey(mob.getId())) return;
        map.removeEntity(mob);
        map.addEntity(mob);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RecallThrallPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ThrallRegistry registry = ThrallRegistry.get(player.getServer());
            ThrallRegistry.ThrallInfo info = registry.getInfo(payload.thrallId());
            if (info == null) return;
            // Only the recorded owner may recall.
            if (!info.ownerUUID.equals(player.getUUID())) return;

            Mob mob = ThrallEvents.findOrLose(player, payload.thrallId(), registry);
            if (mob == null) return;
            long corePosLong = mob.getData(ModAttachments.THRALL_CORE);
            // Long.MIN_VALUE means the mob has no bound core.
            if (corePosLong == Long.MIN_VALUE) return;
            BlockPos corePos = BlockPos.of(corePosLong);

            FungalCoreBlockEntity core = findCore(player, corePos);
            if (core == null) return;

            int cost = cost(mob.getMaxHealth());
            // Ichor is checked before the teleport, so a refusal leaves the mob where it was.
            if (core.getIchor() < cost) {
                // Red action-bar warning.
                player.displayClientMessage(
                        Component.translatable("message.mycomancy.thrall.recall_no_ichor")
                                .withStyle(s -> s.withColor(0xFF884422)),
                        true);
                return;
            }

            // Centre of the core's column.
            double destX = corePos.getX() + 0.5;
            double destZ = corePos.getZ() + 0.5;
            // Start below the core's top surface so the mob emerges upward.
            double startY = corePos.getY() + 1.0 - 1.5;
            ServerLevel destLevel = (ServerLevel) core.getLevel();

            Mob activeMob = teleportMob(mob, destLevel, destX, startY, destZ);
            if (activeMob == null) {
                // A failed transition drops the thrall from the registry, and no ichor is spent.
                registry.remove(payload.thrallId());
                player.displayClientMessage(
                        Component.translatable("message.mycomancy.thrall.recall_failed")
                                .withStyle(s -> s.withColor(0xFF884422)),
                        true);
                return;
            }
            // Ichor is spent only after the teleport produced a live mob.
            core.trySpendIchor(cost);
            activeMob.setDeltaMovement(0, 0, 0);
            // Noclip while emerging through the ground for the 20-tick grace.
            activeMob.noPhysics = true;
            activeMob.setData(ModAttachments.EMERGENCE_TICKS, 20);
            // Refresh the registry's "last known" snapshot.
            registry.updateSnapshot(payload.thrallId(), activeMob.getUUID(),
                    activeMob.blockPosition(), destLevel.dimension(),
                    activeMob.getData(ModAttachments.THRALL_BEHAVIOUR),
                    activeMob.getMaxHealth());
        });
    }
}
