package com.dalletia.mycomancy.sclerotia;

import com.dalletia.mycomancy.block.DiggableBlocks;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.ticks.TickPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Unfolds a packed pocket into the world: planning, checking, placing, and releasing its creatures.
 */
public final class Unpacking {
    private static final Logger LOG = LogUtils.getLogger();

    /**
     * UPDATE_CLIENTS (2) | UPDATE_KNOWN_SHAPE (16): neighbour shapes are settled afterwards in one pass.
     */
    private static final int PLACE_FLAGS = 18;

    private Unpacking() {
    }

    /**
     * Turns each packed cell from the pocket's facing to the heart's facing and positions it relative
     * to the heart.
     */
    public static List<Placement> plan(ServerLevel level, Pocket pocket, BlockPos heart, Direction facing) {
        // Cells are stored in the pocket's own frame, so each position and state is turned by the
        // same rotation.
        Rotation rotation = SclerotiaVolume.rotation(pocket.facing(), facing);
        List<Placement> plan = new ArrayList<>(pocket.cells().size());

        for (Pocket.Cell cell : pocket.cells()) {
            BlockPos pos = heart.offset(cell.offset().rotate(rotation));
            plan.add(new Placement(pos, cell.state().rotate(level, pos, rotation), cell.blockEntity()));
        }

        return plan;
    }

    /**
     * Finds the first reason the plan cannot be placed: no room, a living body in the way, or
     * protection. Null when the plan may proceed.
     */
    public static @Nullable Refusal refusal(ServerLevel level, BlockPos heart, List<Placement> plan, ServerPlayer player) {
        for (Placement placement : plan) {
            BlockPos pos = placement.pos();
            // A single cell that is unloaded or outside the build height refuses the whole plan.
            if (level.isOutsideBuildHeight(pos) || !level.isLoaded(pos)) {
                return new Refusal("no_room", pos);
            }

            BlockState current = level.getBlockState(pos);

            // A cell may hold only air or an overwritable block. Anything else refuses the plan
            // rather than being destroyed.
            if (!current.isAir() && !overwritable(current)) {
                return new Refusal("no_room", pos);
            }
        }

        // The placer's acting body is exempt because makeRoom moves it out once the blocks are in
        // place.
        Entity placer = Inhabiting.actingBody(player);
        List<Entity> bodies = level.getEntities(player, SclerotiaVolume.box(heart), entity ->
                entity != placer && entity instanceof LivingEntity && entity.isAlive() && !entity.isSpectator()
        );

        // Only cells with a collision shape can block a body. The shape's overall bounds are used,
        // so a partial block blocks across its whole box.
        if (!bodies.isEmpty()) {
            for (Placement placement : plan) {
                VoxelShape shape = placement.state().getCollisionShape(level, placement.pos());
                if (shape.isEmpty()) {
                    continue;
                }

                AABB solid = shape.bounds().move(placement.pos());
                for (Entity body : bodies) {
                    if (body.getBoundingBox().intersects(solid)) {
                        return new Refusal("blocked", placement.pos());
                    }
                }
            }
        }

        // Protection: the player must be allowed to interact with the heart and every cell, and to break
        // whatever the cells would replace.
        if (!player.mayInteract(level, heart)) {
            return new Refusal("protected", heart);
        }

        for (Placement placement : plan) {
            BlockPos pos = placement.pos();
            BlockState current = level.getBlockState(pos);

            if (!player.mayInteract(level, pos)) {
                return new Refusal("protected", pos);
            }

            // A break event is posted for each non-air cell that would be replaced. Any one
            // cancellation refuses the plan.
            if (!current.isAir()
                    && NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, current, player)).isCanceled()) {
                return new Refusal("protected", pos);
            }
        }

        return null;
    }

    /** Replaceable or diggable blocks without a block entity may be overwritten. */
    private static boolean overwritable(BlockState state) {
        // Blocks holding a block entity are never overwritten, so no stored contents can be lost.
        return (state.canBeReplaced() || DiggableBlocks.isDiggable(state)) && !state.hasBlockEntity();
    }

    /**
     * Places the heart and every planned cell, posts one multi-place event for the lot, and rolls
     * everything back if it is cancelled. Plain blocks go first, then other blocks, then block entities,
     * each group bottom up.
     */
    public static boolean place(ServerLevel level, BlockPos heart, BlockState heartState, List<Placement> plan, ServerPlayer player) {
        List<Placement> order = new ArrayList<>(plan);
        // Sort keys are 0 for plain cells, 1 for other cells and 2 for block-entity cells, then
        // rising height. The sort is stable, so ties keep plan order.
        order.sort(Comparator.<Placement>comparingInt(placement ->
                placement.blockEntity() != null ? 2 : Packing.isPlain(placement.state(), level, placement.pos()) ? 0 : 1
        ).thenComparingInt(placement -> placement.pos().getY()));

        List<BlockSnapshot> placed = new ArrayList<>();
        List<BlockSnapshot> replaced = new ArrayList<>();

        // The heart's snapshot goes in both lists: it is reported as placed, and it is restored
        // last on a veto.
        BlockSnapshot heartSnapshot = BlockSnapshot.create(level.dimension(), level, heart);
        placed.add(heartSnapshot);
        replaced.add(heartSnapshot);

        level.setBlock(heart, heartState, PLACE_FLAGS);
        List<BlockPos> changed = new ArrayList<>();
        changed.add(heart);

        for (Placement placement : order) {
            // Cells already in the planned state are left alone.
            if (level.getBlockState(placement.pos()) == placement.state()) {
                continue;
            }

            BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, placement.pos());
            replaced.add(snapshot);

            // Placing air is recorded for rollback but is not reported to the event as a placed
            // block.
            if (!placement.state().isAir()) {
                placed.add(snapshot);
            }

            level.setBlock(placement.pos(), placement.state(), PLACE_FLAGS);

            if (placement.blockEntity() != null) {
                // The block entity only exists after setBlock, so its data is loaded afterwards.
                restore(level, placement);
            }

            changed.add(placement.pos());
        }

        // One review for the whole unfold; on a veto every change is undone in reverse order.
        if (EventHooks.onMultiBlockPlace(player, placed, Direction.UP)) {
            // Changes are undone in reverse order, so the heart goes back last.
            for (BlockSnapshot snapshot : replaced.reversed()) {
                BlockEntity placedEntity = level.getBlockEntity(snapshot.getPos());

                if (placedEntity instanceof SclerotiaCarried carried) {
                    carried.packed(level);
                }

                // A restored container is emptied before removal, so the rollback leaves none of
                // its items behind.
                Clearable.tryClear(placedEntity);
                level.removeBlockEntity(snapshot.getPos());
                // Every replaced cell passed overwritable, so it held no block entity, and
                // restoring the state alone is enough.
                level.setBlock(snapshot.getPos(), snapshot.getState(), PLACE_FLAGS);
            }

            return false;
        }

        // Settle each changed block against its neighbours now that everything is in place.
        for (BlockPos pos : changed) {
            // Settling runs once everything is placed, so each block sees its final neighbours. A
            // block that settles to air is broken with drops.
            BlockState state = level.getBlockState(pos);
            BlockState settled = Block.updateFromNeighbourShapes(state, level, pos);

            if (settled.isAir() && !state.isAir()) {
                level.destroyBlock(pos, true);
                continue;
            }

            if (settled != state) {
                level.setBlock(pos, settled, PLACE_FLAGS);
            }

            settled.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
            level.blockUpdated(pos, settled.getBlock());
        }

        return true;
    }

    /**
     * If the new blocks trap the placer, moves it to the nearest spot in or around the volume where it
     * can stand.
     */
    public static void makeRoom(ServerLevel level, BlockPos heart, ServerPlayer player) {
        Entity placer = Inhabiting.actingBody(player);
        // A placer that is not stuck stays where it is.
        if (level.noCollision(placer)) {
            return;
        }

        Vec3 at = placer.position();
        List<BlockPos> spots = new ArrayList<>();
        // The search covers the volume grown by one on each side and on top. That is 9 × 7 × 9 =
        // 567 candidates, starting at the heart's layer.
        for (BlockPos pos : BlockPos.betweenClosed(
                SclerotiaVolume.min(heart).offset(-1, 0, -1),
                SclerotiaVolume.max(heart).offset(1, 1, 1)
        )) {
            spots.add(pos.immutable());
        }

        // Spots are ordered nearest first by squared distance from the placer to each block's
        // centre.
        spots.sort(Comparator.comparingDouble(spot -> spot.distToCenterSqr(at)));

        for (BlockPos pos : spots) {
            Vec3 feet = Vec3.atBottomCenterOf(pos);
            // A spot needs a collision floor beneath it and room for the body's box moved to stand
            // on it.
            if (level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty()
                    || !level.noCollision(placer, placer.getBoundingBox().move(feet.subtract(at)))) {
                continue;
            }

            // An inhabited body is teleported itself and the client is told its vehicle moved.
            if (placer == player) {
                player.teleportTo(feet.x, feet.y, feet.z);
            } else {
                placer.teleportTo(feet.x, feet.y, feet.z);
                player.connection.send(new ClientboundMoveVehiclePacket(placer));
            }

            // If no spot qualifies, the placer is left where it is.
            return;
        }
    }

    private static void restore(ServerLevel level, Placement placement) {
        BlockEntity blockEntity = level.getBlockEntity(placement.pos());
        // If the placed state made no block entity, the stored data is dropped.
        if (blockEntity == null) {
            return;
        }

        try {
            blockEntity.loadWithComponents(placement.blockEntity(), level.registryAccess());
            blockEntity.setChanged();

            if (blockEntity instanceof SclerotiaCarried carried) {
                carried.unpacked(level);
            }
        } catch (Exception exception) {
            // One container blowing up must not abort the rest of the move.
            LOG.error("Sclerotia could not restore the block entity at {}", placement.pos(), exception);
        }
    }

    /**
     * Reschedules the pocket's pending block ticks at their turned positions.
     */
    public static void resume(ServerLevel level, BlockPos heart, Direction facing, Pocket pocket) {
        if (pocket.ticks().isEmpty()) {
            return;
        }

        // Ticks are keyed by the unturned offset because they share the cells' frame.
        Map<BlockPos, Block> packed = new HashMap<>();
        for (Pocket.Cell cell : pocket.cells()) {
            packed.put(cell.offset(), cell.state().getBlock());
        }

        Rotation rotation = SclerotiaVolume.rotation(pocket.facing(), facing);
        for (Pocket.Tick tick : pocket.ticks()) {
            Block block = packed.get(tick.offset());
            BlockPos pos = heart.offset(tick.offset().rotate(rotation));

            // Only where the cell still holds the block the tick was captured for.
            if (block == null || !level.getBlockState(pos).is(block)) {
                continue;
            }

            level.scheduleTick(pos, block, tick.delay(), TickPriority.byValue(tick.priority()));
        }
    }

    /**
     * Recreates the packed creatures at their turned positions around the heart, turned to match.
     */
    public static void release(ServerLevel level, BlockPos heart, Direction facing, Pocket pocket) {
        Rotation rotation = SclerotiaVolume.rotation(pocket.facing(), facing);
        Vec3 centre = SclerotiaVolume.centre(heart);

        for (Pocket.Creature creature : pocket.creatures()) {
            // Creature offsets are turned about the heart's centre, the same point they were
            // measured from.
            Vec3 at = centre.add(SclerotiaVolume.rotate(creature.offset(), rotation));

            Entity entity = EntityType.loadEntityRecursive(creature.data(), level, loaded -> {
                // Entity.rotate returns the turned yaw. Head and body are set to it too, so a
                // living creature faces the turned way at once.
                float yaw = loaded.rotate(rotation);
                loaded.moveTo(at.x, at.y, at.z, yaw, loaded.getXRot());

                if (loaded instanceof LivingEntity living) {
                    living.setYHeadRot(yaw);
                    living.setYBodyRot(yaw);
                }

                return loaded;
            });

            // A creature that cannot be recreated is logged and skipped, and the rest are still
            // released.
            if (entity == null) {
                LOG.warn("Sclerotia could not recreate a creature: {}", creature.data().getString("id"));
                continue;
            }

            // The same uuid may still be in use in the level; fall back to fresh uuids.
            if (!level.tryAddFreshEntityWithPassengers(entity)) {
                LOG.warn("Sclerotia creature {} already exists, released under a new uuid", entity.getUUID());
                // The rider and all its passengers get fresh uuids together before the second add.
                entity.getSelfAndPassengers().forEach(e -> e.setUUID(UUID.randomUUID()));
                level.addFreshEntityWithPassengers(entity);
            }
        }
    }

    /** A cell at its already-turned position, with its stored block entity data if any. */
    public record Placement(BlockPos pos, BlockState state, @Nullable CompoundTag blockEntity) {
    }

    /** A refusal reason and the position it applies to. */
    public record Refusal(String reason, BlockPos at) {
    }
}
