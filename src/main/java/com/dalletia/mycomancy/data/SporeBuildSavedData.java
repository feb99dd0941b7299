/*
 * Runs per-level jobs that grow mushroom blocks course by course, keep them until a game time,
 * then remove them in reverse, and saves job progress as level data. Each tick call advances every
 * job by at most one step. BUILDING places and tracks one course, WAITING untracks everything at
 * the decay time, and DECAYING clears one course from the last one down; a job is dropped once its
 * decay index passes zero. trackedCounts reference-counts positions of building and waiting jobs
 * for isTracked and decayAt.
 */
package com.dalletia.mycomancy.data;

import com.dalletia.mycomancy.particle.ModParticles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public class SporeBuildSavedData extends SavedData {

    private static final String KEY = "mycomancy_spore_build";

    /**
     * The ordinal is saved, so reordering these constants would change the meaning of stored jobs.
     */
    private enum Phase {
        BUILDING,
        WAITING,
        DECAYING
    }

    private static class Job {
        /**
         * Each course is an array of packed BlockPos longs.
         */
        final List<long[]> steps;
        /**
         * 1 grows red mushroom blocks and any other value grows mushroom stems, while the sound
         * choice tests for 0 instead.
         */
        final int blockType;
        final long decayAt;
        @Nullable
        final UUID rider;
        /**
         * Index of the next course to place, which is also the number already placed.
         */
        int currentStep;
        Phase phase;
        /**
         * Index of the next course to remove, counting down; below zero means removal is done.
         */
        int decayStep;

        Job(List<long[]> steps, int blockType, long decayAt, @Nullable UUID rider) {
            this.steps = steps;
            this.blockType = blockType;
            this.decayAt = decayAt;
            this.rider = rider;
            this.currentStep = 0;
            this.phase = Phase.BUILDING;
            this.decayStep = steps.size() - 1;
        }
    }

    private final List<Job> jobs = new ArrayList<>();

    /**
     * Counts how many placed courses across all jobs include each packed position, so overlapping
     * jobs keep a position tracked until the last of them releases it.
     */
    private final Map<Long, Integer> trackedCounts = new HashMap<>();

    private void track(long[] step) {
        for (long p : step) {
            trackedCounts.merge(p, 1, Integer::sum);
        }
    }

    private void untrack(long[] step) {
        for (long p : step) {
            // Returning null from computeIfPresent deletes the key, so a count of one leaves the
            // map instead of staying at zero.
            trackedCounts.computeIfPresent(p, (k, n) -> n > 1 ? n - 1 : null);
        }
    }

    private void untrackPlaced(Job job) {
        // Only courses already placed were tracked; min guards a currentStep beyond the list.
        int limit = Math.min(job.currentStep, job.steps.size());
        for (int i = 0; i < limit; i++) {
            untrack(job.steps.get(i));
        }
    }

    /**
     * Created empty on first access in a level; each level keeps its own jobs.
     */
    public static SporeBuildSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(SporeBuildSavedData::new, SporeBuildSavedData::load),
                KEY);
    }

    public void addJob(List<List<BlockPos>> steps, int blockType, long decayAt) {
        addJob(steps, blockType, decayAt, null);
    }

    /**
     * Packs each position into a long so the job can be stored as long arrays; the job starts in
     * BUILDING at course zero.
     */
    public void addJob(List<List<BlockPos>> steps, int blockType, long decayAt, @Nullable UUID rider) {
        List<long[]> encoded = new ArrayList<>();
        for (List<BlockPos> step : steps) {
            long[] arr = new long[step.size()];
            for (int i = 0; i < step.size(); i++) {
                arr[i] = step.get(i).asLong();
            }
            encoded.add(arr);
        }
        jobs.add(new Job(encoded, blockType, decayAt, rider));
        setDirty();
    }

    public boolean isTracked(BlockPos pos) {
        return trackedCounts.containsKey(pos.asLong());
    }

    /**
     * Untracked positions return Long.MAX_VALUE; otherwise every job's placed courses are scanned
     * for the packed key and the earliest decay time wins.
     */
    public long decayAt(BlockPos pos) {
        long at = Long.MAX_VALUE;
        if (!isTracked(pos)) {
            return at;
        }
        long key = pos.asLong();
        for (Job job : jobs) {
            int placed = Math.min(job.currentStep, job.steps.size());
            for (int i = 0; i < placed; i++) {
                for (long p : job.steps.get(i)) {
                    if (p == key) {
                        at = Math.min(at, job.decayAt);
                    }
                }
            }
        }
        return at;
    }

    public void tick(ServerLevel level) {
        if (jobs.isEmpty()) {
            return;
        }
        boolean changed = false;
        Iterator<Job> iter = jobs.iterator();
        while (iter.hasNext()) {
            Job job = iter.next();
            switch (job.phase) {
                case BUILDING:
                    // Finishing takes a tick of its own: the switch to WAITING happens on the call
                    // after the last course is placed.
                    if (job.currentStep >= job.steps.size()) {
                        job.phase = Phase.WAITING;
                        changed = true;
                        break;
                    }
                    // Placing, tracking and then advancing must stay in this order, since the
                    // first two read the course at currentStep.
                    placeStep(level, job);
                    track(job.steps.get(job.currentStep));
                    job.currentStep++;
                    changed = true;
                    break;
                case WAITING:
                    // Untracking every placed course here makes isTracked report false as soon as
                    // decay begins, before any block is removed.
                    if (level.getGameTime() >= job.decayAt) {
                        untrackPlaced(job);
                        job.phase = Phase.DECAYING;
                        // Removal starts at the last course, so the structure comes down in the
                        // reverse of its build order.
                        job.decayStep = job.steps.size() - 1;
                        changed = true;
                    }
                    break;
                case DECAYING:
                    if (job.decayStep < 0) {
                        // The job is removed one tick after its first course is cleared, once
                        // decayStep has gone negative.
                        iter.remove();
                        changed = true;
                        break;
                    }
                    removeStep(level, job);
                    job.decayStep--;
                    changed = true;
                    break;
            }
        }
        if (changed) {
            setDirty();
        }
    }

    /**
     * Grows every position in the current course; then, for a non-empty course, lifts the rider
     * and plays a sound and particles at the centre of the course.
     */
    private static void placeStep(ServerLevel level, Job job) {
        BlockState state = blockState(job.blockType);
        long[] step = job.steps.get(job.currentStep);

        double cx = 0;
        double cy = 0;
        double cz = 0;
        for (long enc : step) {
            BlockPos pos = BlockPos.of(enc);
            grow(level, pos, state);
            cx += pos.getX() + 0.5;
            cy += pos.getY() + 0.5;
            cz += pos.getZ() + 0.5;
        }
        // An empty course has no centre to average, so the rider, sound and particles are skipped.
        if (step.length == 0) {
            return;
        }

        liftRider(level, job, step);

        cx /= step.length;
        cy /= step.length;
        cz /= step.length;
        // Pitch falls randomly between 0.8 and 1.1.
        float pitch = 0.8F + level.getRandom().nextFloat() * 0.3F;
        if (job.blockType == 0) {
            level.playSound(null, cx, cy, cz, SoundEvents.FUNGUS_STEP,
                    SoundSource.BLOCKS, 0.5F, pitch);
        } else {
            level.playSound(null, cx, cy, cz, SoundEvents.ROOTED_DIRT_STEP,
                    SoundSource.BLOCKS, 0.5F, pitch);
        }
        level.sendParticles(ParticleTypes.MYCELIUM,
                cx, cy + 0.4, cz,
                14, 0.4, 0.15, 0.4, 0.03);
    }

    private static void grow(ServerLevel level, BlockPos pos, BlockState state) {
        // Air and replaceable fluid-filled spaces are overwritten directly; any other block is
        // broken, with drops, only when it is instantly breakable, has no block entity and no
        // collision; otherwise the position is left alone.
        BlockState there = level.getBlockState(pos);
        if (!there.isAir() && !flooded(there)) {
            if (!overgrowable(level, pos, there)) {
                return;
            }
            level.destroyBlock(pos, true);
        }
        // The flags send the change to clients without the neighbour-update bit and suppress drops
        // from the replaced state.
        level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_SUPPRESS_DROPS);
    }

    private static boolean flooded(BlockState state) {
        // Counts as open space only when the state holds fluid and can be replaced.
        return !state.getFluidState().isEmpty() && state.canBeReplaced();
    }

    private static boolean overgrowable(ServerLevel level, BlockPos pos, BlockState state) {
        return !state.hasBlockEntity()
                && state.getDestroySpeed(level, pos) == 0.0F
                && state.getCollisionShape(level, pos).isEmpty();
    }

    /**
     * Teleports a rider standing lower than the course top to one block above its highest
     * position; a course at y 64 and 65 gives a top of 66. Fall distance is reset so the lift
     * causes no fall damage, and a controlling player gets a vehicle move packet so their client
     * follows.
     */
    private static void liftRider(ServerLevel level, Job job, long[] step) {
        if (job.rider == null) {
            return;
        }
        Entity rider = level.getEntity(job.rider);
        if (rider == null) {
            return;
        }
        double top = Double.NEGATIVE_INFINITY;
        for (long enc : step) {
            top = Math.max(top, BlockPos.of(enc).getY() + 1.0);
        }
        // A rider at or above the top is never pulled down.
        if (rider.getY() >= top) {
            return;
        }
        rider.teleportTo(rider.getX(), top, rider.getZ());
        rider.fallDistance = 0.0F;
        if (rider.getControllingPassenger() instanceof ServerPlayer driver) {
            driver.connection.send(new ClientboundMoveVehiclePacket(rider));
        }
    }

    /**
     * Clears only positions that still hold the block this job grows, so blocks changed since
     * placement are kept; effects centre on the cleared positions and are skipped when none were
     * cleared.
     */
    private static void removeStep(ServerLevel level, Job job) {
        Block expected = grown(job.blockType);

        long[] step = job.steps.get(job.decayStep);
        double cx = 0;
        double cy = 0;
        double cz = 0;
        int removed = 0;
        for (long enc : step) {
            BlockPos pos = BlockPos.of(enc);
            if (level.getBlockState(pos).is(expected)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(),
                        Block.UPDATE_CLIENTS | Block.UPDATE_SUPPRESS_DROPS);
                cx += pos.getX() + 0.5;
                cy += pos.getY() + 0.5;
                cz += pos.getZ() + 0.5;
                removed++;
            }
        }
        if (removed == 0) {
            return;
        }

        cx /= removed;
        cy /= removed;
        cz /= removed;

        level.sendParticles(ParticleTypes.MYCELIUM,
                cx, cy + 0.5, cz,
                20, 0.5, 0.25, 0.5, 0.06);

        level.sendParticles(ModParticles.SPORE_DRIFT.get(),
                cx, cy + 0.3, cz,
                10, 0.4, 0.2, 0.4, 0.01);

        // Lower pitch than placement, between 0.5 and 0.7.
        float pitch = 0.5F + level.getRandom().nextFloat() * 0.2F;
        if (job.blockType == 0) {
            level.playSound(null, cx, cy, cz, SoundEvents.FUNGUS_STEP,
                    SoundSource.BLOCKS, 0.7F, pitch);
        } else {
            level.playSound(null, cx, cy, cz, SoundEvents.ROOTED_DIRT_STEP,
                    SoundSource.BLOCKS, 0.7F, pitch);
        }
    }

    private static BlockState blockState(int blockType) {
        return grown(blockType).defaultBlockState();
    }

    private static Block grown(int blockType) {
        return blockType == 1 ? Blocks.RED_MUSHROOM_BLOCK : Blocks.MUSHROOM_STEM;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag jobsTag = new ListTag();
        for (Job job : jobs) {
            CompoundTag jt = new CompoundTag();
            jt.putInt("type", job.blockType);
            jt.putLong("decayAt", job.decayAt);
            jt.putInt("step", job.currentStep);
            jt.putInt("phase", job.phase.ordinal());
            jt.putInt("decayStep", job.decayStep);
            if (job.rider != null) {
                jt.putUUID("rider", job.rider);
            }
            ListTag stepsTag = new ListTag();
            for (long[] s : job.steps) {
                stepsTag.add(new LongArrayTag(s));
            }
            jt.put("steps", stepsTag);
            jobsTag.add(jt);
        }
        tag.put("jobs", jobsTag);
        return tag;
    }

    public static SporeBuildSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SporeBuildSavedData data = new SporeBuildSavedData();
        ListTag jobsTag = tag.getList("jobs", Tag.TAG_COMPOUND);
        for (int i = 0; i < jobsTag.size(); i++) {
            CompoundTag jt = jobsTag.getCompound(i);
            int blockType = jt.getInt("type");
            long decayAt = jt.getLong("decayAt");
            int currentStep = jt.getInt("step");
            int phaseOrd = jt.getInt("phase");
            int decayStep = jt.getInt("decayStep");
            // Each course comes back as a long array tag.
            ListTag stepsTag = jt.getList("steps", Tag.TAG_LONG_ARRAY);
            List<long[]> steps = new ArrayList<>();
            for (int j = 0; j < stepsTag.size(); j++) {
                steps.add(((LongArrayTag) stepsTag.get(j)).getAsLongArray());
            }
            Job job = new Job(steps, blockType, decayAt,
                    jt.hasUUID("rider") ? jt.getUUID("rider") : null);
            job.currentStep = currentStep;
            // The saved ordinal indexes the enum values directly.
            job.phase = Phase.values()[phaseOrd];
            job.decayStep = decayStep;
            data.jobs.add(job);
            // decaying jobs were already untracked before they were saved
            if (job.phase != Phase.DECAYING) {
                // trackedCounts itself is not saved, so reference counts are rebuilt from each
                // job's placed courses.
                int limit = Math.min(job.currentStep, job.steps.size());
                for (int j = 0; j < limit; j++) {
                    data.track(job.steps.get(j));
                }
            }
        }
        return data;
    }
}
