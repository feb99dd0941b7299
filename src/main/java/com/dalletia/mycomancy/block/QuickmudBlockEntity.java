package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.underground.SnareRoomPiece;
import com.dalletia.mycomancy.particle.ModParticles;
import com.dalletia.mycomancy.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Snare entry block: swallows what steps on it into the first empty snare bulb cell and
 * periodically lures idle mobs onto itself.
 */
public class QuickmudBlockEntity extends BlockEntity {
    /** ticks swallowing is skipped after finding every cell occupied */
    private static final int FULL_ROOM_PAUSE = 20;

    /** lure cadence in ticks, phased by the position so snares don't pulse in unison */
    private static final int LURE_EVERY = 200;
    private static final double LURE_REACH = 16.0;
    private static final int LURED_AT_ONCE = 2;
    private static final double LURE_SPEED = 1.0;

    /**
     * The order of this list matters, because the first empty cell receives the catch.
     */
    private final List<BlockPos> bulbs = new ArrayList<>();

    /** Game time before which swallowing is not tried again. */
    private long lookAgainAt = 0;

    public QuickmudBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.QUICKMUD.get(), pos, state);
    }

    /** Replaces the known bulb cells; an empty list is ignored. */
    public void setCells(List<BlockPos> mouths) {
        // Because an empty list is ignored, cells cannot be cleared through this method.
        if (mouths.isEmpty()) return;
        bulbs.clear();
        bulbs.addAll(mouths);
        setChanged();
    }

    /** Teleports the caught entity into the first empty cell and starts its snare fall. */
    public void swallow(LivingEntity caught) {
        if (!(level instanceof ServerLevel sl)) {
            return;
        }
        // lookAgainAt is not saved, so after a reload swallowing is tried at once. Riders and
        // vehicles are never swallowed.
        if (caught.isPassenger() || caught.isVehicle() || sl.getGameTime() < lookAgainAt) {
            return;
        }
        BlockPos mouth = firstEmptyCell(sl);
        if (mouth == null) {
            // After a full check, the cells are not scanned again for 20 ticks.
            lookAgainAt = sl.getGameTime() + FULL_ROOM_PAUSE;
            return;
        }
        Vec3 middle = SnareBulbBlock.middleOf(mouth);
        caught.teleportTo(middle.x, middle.y, middle.z);
        // This drops fall distance built up before the teleport, so it is not applied on landing
        // in the cell.
        caught.resetFallDistance();
        if (caught instanceof ServerPlayer player) {
            // Players also get an explicit position update through their connection.
            player.connection.teleport(middle.x, middle.y, middle.z, caught.getYRot(), caught.getXRot());
        }
        ColonyEvents.startSnareFall(caught, mouth);
        sl.sendParticles(
                ParticleTypes.MYCELIUM,
                worldPosition.getX() + 0.5,
                worldPosition.getY() + 1.0,
                worldPosition.getZ() + 0.5,
                30,
                0.4,
                0.2,
                0.4,
                0.05);
        sl.playSound(
                null, worldPosition, ModSounds.BLOOM_POSSESS.get(), SoundSource.BLOCKS, 0.8f, 0.7f);
        sl.playSound(null, mouth, ModSounds.BLOOM_RELEASE.get(), SoundSource.BLOCKS, 0.8f, 0.9f);
    }

    /** Sends up to two idle mobs nearby walking onto the snare while a cell is free. */
    public static void lure(Level level, BlockPos pos, QuickmudBlockEntity snare) {
        // pos.asLong() can be negative. The remainder is still zero exactly once every 200 ticks.
        if ((level.getGameTime() + pos.asLong()) % LURE_EVERY != 0) return;
        if (!(level instanceof ServerLevel sl)) return;
        // nothing to lure into when there are no cells or all are occupied
        if (snare.bulbs.isEmpty() || snare.firstEmptyCell(sl) == null) return;
        // The lure area reaches 16 blocks horizontally and 8 vertically around the snare.
        AABB reach = new AABB(pos).inflate(LURE_REACH, 8.0, LURE_REACH);
        int lured = 0;
        for (PathfinderMob mob : sl.getEntitiesOfClass(PathfinderMob.class, reach, QuickmudBlockEntity::lurable)) {
            // Only mobs that got a path count toward the limit of two.
            if (mob.getNavigation().moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, LURE_SPEED)
                    && ++lured >= LURED_AT_ONCE) break;
        }
        // No particles or sound play when no mob accepted a path.
        if (lured == 0) return;
        sl.sendParticles(
                ModParticles.SPORE_DRIFT.get(), pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 16, 0.4, 0.3, 0.4, 0.01);
        sl.playSound(null, pos, SoundEvents.SNIFFER_SNIFFING, SoundSource.BLOCKS, 0.6f, 0.6f);
    }

    /** Idle, grounded, free mobs that are not already falling through a snare. */
    private static boolean lurable(PathfinderMob mob) {
        // A non-zero snareFall means the mob is already falling through a snare.
        return mob.isAlive()
                && mob.getTarget() == null
                && mob.getNavigation().isDone()
                && mob.onGround()
                && !ModAttachments.isThrall(mob)
                && !ModAttachments.isMirrored(mob)
                && !mob.isLeashed()
                && !mob.isPassenger()
                && ModAttachments.snareFall(mob) == 0;
    }

    /** The first bulb cell with room, or null. */
    private BlockPos firstEmptyCell(ServerLevel level) {
        for (BlockPos cell : bulbs) {
            // A cell is used only while it is still a snare bulb and is empty.
            if (level.getBlockState(cell).getBlock() instanceof SnareBulbBlock
                    && SnareBulbBlock.isEmpty(level, cell, SnareRoomPiece.cellDrop())) {
                return cell;
            }
        }
        return null;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The list is cleared first, so a reload does not duplicate cells.
        bulbs.clear();
        // A missing or differently typed "bulbs" entry gives an empty list, so the cast only ever
        // sees long tags.
        for (Tag each : tag.getList("bulbs", Tag.TAG_LONG)) {
            bulbs.add(BlockPos.of(((LongTag) each).getAsLong()));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (BlockPos cell : bulbs) {
            list.add(LongTag.valueOf(cell.asLong()));
        }
        // This key must match the one read in loadAdditional.
        tag.put("bulbs", list);
    }
}
