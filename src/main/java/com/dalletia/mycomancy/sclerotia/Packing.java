/*
 * Captures the blocks, block entities, scheduled ticks and entities inside the sclerotia volume
 * around a heart into a Pocket, then clears them from the world. take only reads the level and
 * returns a Taken that pairs the Pocket with the live positions and entities it came from. remove
 * then acts on exactly those lists, so a caller can size-check the Pocket between the two calls
 * and skip remove to leave the world untouched. The private helpers decide which blocks stay
 * behind, which entities go along and where each entity is anchored.
 */
package com.dalletia.mycomancy.sclerotia;

import com.dalletia.mycomancy.ModTags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.decoration.BlockAttachedEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelChunkTicks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

public final class Packing {
    /**
     * Upper bound on root entities taken per packing; matches beyond the first 32 found are left
     * in the world.
     */
    public static final int MAX_CREATURES = 32;
    /**
     * Flags passed to setBlock while blocks are cleared; neighbour shape and block updates are
     * sent in a separate pass afterwards.
     */
    private static final int REMOVE_FLAGS = 114;

    /**
     * blocks holds only the world positions that will be cleared, with air and blocks that stay
     * behind absent; creatures holds the live root entities that match the saved Creature entries.
     */
    public record Taken(Pocket pocket, List<BlockPos> blocks, List<Entity> creatures) {}

    private Packing() {}

    public static Taken take(ServerLevel level, BlockPos heart, Direction facing, ServerPlayer player) {
        List<Pocket.Cell> cells = new ArrayList<>();
        List<BlockPos> blocks = new ArrayList<>();
        // Each offset either yields a cell or is skipped: air gets a cell with no block entity but
        // is not listed for removal, while a block that stays behind gets no cell at all.
        for (BlockPos offset : SclerotiaVolume.OFFSETS) {
            BlockPos pos = heart.offset(offset);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                cells.add(new Pocket.Cell(offset, Blocks.AIR.defaultBlockState(), null));
                continue;
            }
            if (staysBehind(level, heart, pos, state, player)) continue;
            BlockEntity blockEntity = level.getBlockEntity(pos);
            // Block entity data is saved without its id and position metadata, so the cell's
            // offset alone places it.
            cells.add(new Pocket.Cell(offset, state,
                    blockEntity == null ? null : blockEntity.saveWithoutMetadata(level.registryAccess())));
            blocks.add(pos);
        }

        Vec3 centre = SclerotiaVolume.centre(heart);
        List<Pocket.Creature> saved = new ArrayList<>();
        List<Entity> creatures = new ArrayList<>();
        for (Entity creature : creatures(level, heart)) {
            CompoundTag data = new CompoundTag();
            // Entities whose save returns false are skipped here, so they are neither recorded nor
            // discarded by remove.
            if (!creature.save(data)) continue;
            // remove drops the live leash separately, so the saved copy carries no leash link for
            // the entity or any passenger.
            dropLeashData(data);
            // Creature offsets are measured from the volume centre, not the heart, using the
            // anchor point; Pocket.fits adds the centre back.
            saved.add(new Pocket.Creature(anchor(creature).subtract(centre), data));
            creatures.add(creature);
        }
        return new Taken(new Pocket(facing, cells, saved, ticks(level, heart, blocks)), blocks, creatures);
    }

    public static void remove(ServerLevel level, Taken taken) {
        for (Entity creature : taken.creatures()) {
            // The rider list is collected before anything is discarded, so every member of the
            // stack is still reached after the vehicle goes.
            List<Entity> riders = creature.getSelfAndPassengers().toList();
            for (Entity rider : riders) {
                if (rider instanceof Leashable leashable && leashable.isLeashed()) {
                    leashable.dropLeash(true, true);
                }
            }
            riders.forEach(Entity::discard);
        }

        // Non-plain blocks are removed before plain ones, each group from the top down;
        // neighbours are only updated once every block is gone.
        List<BlockPos> order = new ArrayList<>(taken.blocks());
        // Boolean keys sort false first, so non-plain positions come before plain ones; isPlain is
        // read here while every block is still in place. Example: a torch at y 65 and a stone at y
        // 64 are removed torch first, then stone.
        order.sort(Comparator.comparing((BlockPos p) -> isPlain(level.getBlockState(p), level, p))
                .thenComparing(Vec3i::getY, Comparator.reverseOrder()));
        for (BlockPos pos : order) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            // Block entities are told they are packed and then emptied before the block is
            // replaced, so their contents are not spilled when it turns to air.
            if (blockEntity instanceof SclerotiaCarried carried) carried.packed(level);
            Clearable.tryClear(blockEntity);
            level.removeBlockEntity(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), REMOVE_FLAGS);
        }
        BlockState air = Blocks.AIR.defaultBlockState();
        // Each position updates its neighbours' shapes and notifies them as though air had just
        // been placed there, using Block.UPDATE_ALL.
        for (BlockPos pos : order) {
            air.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
            level.blockUpdated(pos, Blocks.AIR);
        }
    }

    /** A full solid block with no block entity, dynamic shape or fluid. */
    static boolean isPlain(BlockState state, ServerLevel level, BlockPos pos) {
        return !state.hasBlockEntity()
                && !state.getBlock().hasDynamicShape()
                && state.isCollisionShapeFullBlock(level, pos)
                && state.getFluidState().is(Fluids.EMPTY);
    }

    /**
     * Returns true for blocks left in the world: those with the ModTags.SCLEROTIA_LEAVES tag,
     * blocks this player cannot break (destroy progress zero or below), two-part blocks whose
     * partner lies outside the volume, and blocks whose break event is cancelled. The event is
     * posted last, only for blocks that passed the other checks.
     */
    private static boolean staysBehind(ServerLevel level, BlockPos heart, BlockPos pos, BlockState state, ServerPlayer player) {
        if (state.is(ModTags.SCLEROTIA_LEAVES) || state.getDestroyProgress(player, level, pos) <= 0) return true;
        BlockPos partner = partner(pos, state);
        if (partner != null && !SclerotiaVolume.contains(heart, partner)) return true;
        return NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled();
    }

    /** The other half of a two-part block (door, bed, piston), or null. */
    @Nullable
    private static BlockPos partner(BlockPos pos, BlockState state) {
        // Example: a lower door half at y 64 pairs with y 65, an upper half at y 64 with y 63.
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            return state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
                    ? pos.above() : pos.below();
        }
        if (state.hasProperty(BlockStateProperties.BED_PART)) {
            Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            // A foot pairs with the block it faces toward, a head with the block behind it.
            return state.getValue(BlockStateProperties.BED_PART) == BedPart.FOOT
                    ? pos.relative(facing) : pos.relative(facing.getOpposite());
        }
        // A retracted piston base has no partner and falls through to null.
        if (state.getBlock() instanceof PistonBaseBlock && state.getValue(PistonBaseBlock.EXTENDED)) {
            return pos.relative(state.getValue(PistonBaseBlock.FACING));
        }
        if (state.getBlock() instanceof PistonHeadBlock) {
            return pos.relative(state.getValue(PistonHeadBlock.FACING).getOpposite());
        }
        return null;
    }

    /**
     * Collects pending block ticks in every chunk the volume touches, keeping only ticks at taken
     * positions whose block still matches the tick's type, with offsets measured from the heart.
     */
    private static List<Pocket.Tick> ticks(ServerLevel level, BlockPos heart, List<BlockPos> blocks) {
        Set<BlockPos> taken = new HashSet<>(blocks);
        long now = level.getGameTime();
        List<Pocket.Tick> ticks = new ArrayList<>();
        ChunkPos from = new ChunkPos(SclerotiaVolume.min(heart));
        ChunkPos to = new ChunkPos(SclerotiaVolume.max(heart));
        for (int x = from.x; x <= to.x; x++) {
            for (int z = from.z; z <= to.z; z++) {
                // Chunks whose tick container is not a LevelChunkTicks are skipped.
                if (!(level.getChunk(x, z).getBlockTicks() instanceof LevelChunkTicks<Block> chunkTicks)) continue;
                // Delay is the remaining time clamped to at least 1: trigger 1005 at game time
                // 1000 gives 5, an overdue trigger at 998 gives 1.
                chunkTicks.getAll()
                        .filter(tick -> taken.contains(tick.pos()) && level.getBlockState(tick.pos()).is(tick.type()))
                        .forEach(tick -> ticks.add(new Pocket.Tick(tick.pos().subtract(heart),
                                (int) Math.max(1, tick.triggerTick() - now), tick.priority().getValue())));
            }
        }
        return ticks;
    }

    /**
     * The search area is the volume box grown by one block, but an entity's anchor must fall
     * inside the unexpanded box.
     */
    private static List<Entity> creatures(ServerLevel level, BlockPos heart) {
        AABB box = SclerotiaVolume.box(heart);
        // Only root vehicles are collected; their passengers are saved along with them.
        List<Entity> found = level.getEntities((Entity) null, box.inflate(1.0),
                entity -> entity.getRootVehicle() == entity
                        && box.contains(anchor(entity))
                        && takes(entity)
                        && hangsInside(heart, entity));
        // Past MAX_CREATURES only the first matches in search order are kept; the rest remain in
        // the world untouched.
        return found.size() > MAX_CREATURES ? found.subList(0, MAX_CREATURES) : found;
    }

    /**
     * The whole riding stack is refused if any member is a player or has the
     * ModTags.SCLEROTIA_LEAVES_CREATURE type tag, since passengers are saved with their root.
     */
    private static boolean takes(Entity entity) {
        return entity.isAlive() && entity.getType().canSerialize()
                && entity.getSelfAndPassengers().noneMatch(rider -> rider instanceof Player
                        || rider.getType().is(ModTags.SCLEROTIA_LEAVES_CREATURE));
    }

    /** A hanging entity is only taken if the block it hangs on is inside the volume too. */
    private static boolean hangsInside(BlockPos heart, Entity entity) {
        // The supporting block is one step opposite the hanging direction; entities that are not
        // HangingEntity always pass.
        return !(entity instanceof HangingEntity hanging)
                || SclerotiaVolume.contains(heart, hanging.getPos().relative(hanging.getDirection().getOpposite()));
    }

    private static Vec3 anchor(Entity entity) {
        // Block-attached entities are located by the centre of the block they occupy rather than
        // by their position.
        return entity instanceof BlockAttachedEntity attached
                ? Vec3.atCenterOf(attached.getPos())
                : entity.position();
    }

    /** Strips leash data from a saved creature and all of its passengers. */
    private static void dropLeashData(CompoundTag data) {
        // A missing Passengers list reads as empty, which ends the recursion.
        data.remove("leash");
        ListTag riders = data.getList("Passengers", Tag.TAG_COMPOUND);
        for (int i = 0; i < riders.size(); i++) dropLeashData(riders.getCompound(i));
    }
}
