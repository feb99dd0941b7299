/*
 * Runs a thrall's corridor farming cycle as a phase machine. Every SCAN_INTERVAL eligible checks,
 * canActivate binds the corridor and chooses either a delivery, if items are still carried, or the
 * first mature crop; start fixes the drop entrance and enters a walking phase, and tick dispatches
 * on phase. Harvesting breaks and replants the crop and merges its drops into the carry buffer,
 * then chains to the next mature crop until the buffer holds MAX_CARRY stacks or no mature crop is
 * left, after which the thrall walks to the entrance and spawns the items. Carried items survive
 * stop, so the next activation delivers them first.
 */
package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.ErgotWheatBlock;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.VioletRootBlock;
import com.dalletia.mycomancy.block.underground.GrowthCorridor;
import com.dalletia.mycomancy.item.ModItems;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Used only when the thrall's behaviour value is 2 and it is bound to a {@link GrowthCorridor}.
 *
 * <p>Periodically scans the corridor's crop list. When it finds a mature crop it
 * walks to it, harvests it (dropping into the thrall's carry buffer), then walks
 * to one of the corridor's entrances and ejects the carried items.</p>
 */
public class ThrallCorridorFarmGoal extends ThrallGoal {

    private static final double SPEED = 0.7;
    private static final int SCAN_INTERVAL = 60;
    /**
     * Squared block distance that counts as arrival: an offset of (2,0,0) gives 4 and arrives,
     * while (2,1,0) gives 5 and keeps walking.
     */
    private static final int ARRIVE_DIST_SQ = 4;
    /**
     * Limits the number of stacks in carried, not the item count; merging fills existing stacks
     * first, so eight stacks can hold far more than eight items.
     */
    private static final int MAX_CARRY = 8;

    private enum Phase { IDLE, WALK_TO_CROP, HARVEST, WALK_TO_DROP, DROP }

    private Phase phase = Phase.IDLE;
    private @Nullable BlockPos targetCrop = null;
    private @Nullable BlockPos dropPos = null;
    private @Nullable GrowthCorridor corridor = null;
    /** Carry buffer. Items picked up at the crop end and dropped at the entrance end. */
    private final List<ItemStack> carried = new ArrayList<>();
    /**
     * Counts activation checks made while the thrall is farm-eligible; the crop scan only runs
     * when this reaches SCAN_INTERVAL.
     */
    private int idleTicks = 0;
    private int harvestTimer = 0;

    public ThrallCorridorFarmGoal(Mob mob) {
        super(mob);
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    protected boolean canActivate() {
        if (mob.getData(ModAttachments.THRALL_BEHAVIOUR) != 2) return false;

        GrowthCorridor cor = ModAttachments.thrallCorridor(mob);
        if (cor == null) return false;

        // The counter must reach 60 before the scan runs and is then reset, so an eligible thrall
        // scans once per 60 checks.
        if (++idleTicks < SCAN_INTERVAL) return false;
        idleTicks = 0;

        // Stored in the field because findMatureCrop, called next, and computeDropPos, called in
        // start, both read it.
        corridor = cor;

        // If we already have items to deliver, deliver them.
        if (!carried.isEmpty()) return true;

        // Otherwise look for a mature crop.
        targetCrop = findMatureCrop();
        return targetCrop != null;
    }

    @Override
    public boolean canContinueToUse() {
        // Every path that finishes or fails sets IDLE, so the goal ends after a drop, a lost
        // target or an empty buffer.
        return phase != Phase.IDLE;
    }

    @Override
    public void start() {
        // The drop entrance is chosen once per activation and reused for the whole cycle, even if
        // the entrances open or close meanwhile.
        dropPos = computeDropPos();
        if (!carried.isEmpty()) {
            beginWalkToDrop();
        } else if (targetCrop != null) {
            beginWalkToCrop();
        } else {
            phase = Phase.IDLE;
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Only phase and timer are reset; carried and targetCrop persist, so an interrupted cycle
        // resumes with a delivery while items remain.
        phase = Phase.IDLE;
        harvestTimer = 0;
    }

    @Override
    public void tick() {
        switch (phase) {
            case WALK_TO_CROP  -> tickWalkToCrop();
            case HARVEST       -> tickHarvest();
            case WALK_TO_DROP  -> tickWalkToDrop();
            case DROP          -> tickDrop();
            default            -> {}
        }
    }

    private void tickWalkToCrop() {
        if (targetCrop == null) { phase = Phase.IDLE; return; }
        // Arrival is tested before pathing, so a thrall already near the crop stops and harvests
        // without moving.
        if (mob.blockPosition().distSqr(targetCrop) <= ARRIVE_DIST_SQ) {
            mob.getNavigation().stop();
            phase = Phase.HARVEST;
            harvestTimer = 20; // 1-second pause before harvesting.
            return;
        }
        // Re-issues the path whenever navigation has finished or given up short of the crop, for
        // example after the thrall is pushed off course.
        if (!mob.getNavigation().isInProgress()) {
            mob.getNavigation().moveTo(targetCrop.getX() + 0.5, targetCrop.getY(), targetCrop.getZ() + 0.5, SPEED);
        }
    }

    private void tickHarvest() {
        if (targetCrop == null || !(mob.level() instanceof ServerLevel sl)) {
            phase = Phase.IDLE;
            return;
        }
        // With harvestTimer set to 20, nineteen ticks return here and the harvest runs on the
        // twentieth.
        if (--harvestTimer > 0) return;

        BlockState state = sl.getBlockState(targetCrop);
        // Rechecked because the crop may have been broken or changed during the walk; if it is no
        // longer mature nothing is gathered, but the chaining below still runs.
        if (isMature(state)) {
            // Crop-break sound — uses the block's break sound at the crop position.
            SoundType sndType = state.getSoundType();
            sl.playSound(
                null,
                targetCrop,
                sndType.getBreakSound(),
                SoundSource.BLOCKS,
                sndType.getVolume() * 0.8f,
                sndType.getPitch() * 0.9f
            );
            harvestAndReplant(sl, targetCrop, state);
        }

        // A full buffer goes straight to delivery; otherwise the next mature crop is chained, and
        // with none left the thrall delivers whatever it holds.
        if (carried.size() >= MAX_CARRY) {
            beginWalkToDrop();
        } else {
            // Look for the next mature crop in the corridor.
            targetCrop = findMatureCrop();
            if (targetCrop != null) {
                beginWalkToCrop();
            } else {
                beginWalkToDrop();
            }
        }
    }

    private void tickWalkToDrop() {
        if (dropPos == null) { phase = Phase.IDLE; return; }
        if (mob.blockPosition().distSqr(dropPos) <= ARRIVE_DIST_SQ) {
            mob.getNavigation().stop();
            phase = Phase.DROP;
            return;
        }
        if (!mob.getNavigation().isInProgress()) {
            mob.getNavigation().moveTo(dropPos.getX() + 0.5, dropPos.getY(), dropPos.getZ() + 0.5, SPEED);
        }
    }

    private void tickDrop() {
        if (dropPos != null && mob.level() instanceof ServerLevel sl) {
            for (ItemStack stack : carried) {
                // Each stack is copied and spawned at the centre of the drop block with a 10-tick
                // pickup delay and the thrall set as thrower.
                ItemEntity ie = new ItemEntity(sl, dropPos.getX() + 0.5, dropPos.getY() + 0.5, dropPos.getZ() + 0.5, stack.copy());
                ie.setPickUpDelay(10);
                ie.setThrower(mob);
                sl.addFreshEntity(ie);
            }
        }
        // The buffer is cleared and the goal ended even when no items could be spawned above.
        carried.clear();
        phase = Phase.IDLE;
    }

    private void beginWalkToCrop() {
        phase = Phase.WALK_TO_CROP;
        harvestTimer = 20;
        if (targetCrop != null) {
            mob.getNavigation().moveTo(targetCrop.getX() + 0.5, targetCrop.getY(), targetCrop.getZ() + 0.5, SPEED);
        }
    }

    private void beginWalkToDrop() {
        // With nothing carried there is nothing to deliver, so the cycle ends instead of walking
        // empty-handed.
        if (carried.isEmpty()) { phase = Phase.IDLE; return; }
        phase = Phase.WALK_TO_DROP;
        if (dropPos != null) {
            mob.getNavigation().moveTo(dropPos.getX() + 0.5, dropPos.getY(), dropPos.getZ() + 0.5, SPEED);
        }
    }

    /**
     * Scans the corridor crop list for the first mature crop, as judged by
     * {@link #isMature(BlockState)}.
     */
    private @Nullable BlockPos findMatureCrop() {
        if (corridor == null) return null;
        // Returns the first match in list order, so crops earlier in cropCells are harvested
        // before later ones.
        for (BlockPos p : corridor.cropCells()) {
            BlockState s = mob.level().getBlockState(p);
            if (isMature(s)) return p;
        }
        return null;
    }

    private static boolean isMature(BlockState state) {
        Block block = state.getBlock();
        // Vanilla crops need full age; wheat at age 7 is mature, at age 6 it is not.
        if (block instanceof CropBlock crop) {
            return crop.isMaxAge(state);
        }
        // Mycomancy's custom crops count as mature whenever present.
        return (block instanceof ErgotWheatBlock)
            || (block instanceof VioletRootBlock);
    }

    @SuppressWarnings("deprecation")
    private void harvestAndReplant(ServerLevel sl, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        // Drops are computed from the pre-harvest state with no entity or tool, before the block
        // is removed.
        List<ItemStack> drops = Block.getDrops(state, sl, pos, null);
        BlockState replant;
        // Custom crops are replaced by a fresh vanilla crop, wheat or carrots, at its default
        // state; other crops reset to their own default state, which is age 0 for vanilla crops.
        if (block instanceof ErgotWheatBlock) {
            replant = Blocks.WHEAT.defaultBlockState();
        } else if (block instanceof VioletRootBlock) {
            replant = Blocks.CARROTS.defaultBlockState();
        } else if (block == Blocks.BEETROOTS
            && state.hasProperty(BlockStateProperties.AGE_3)
            && state.getValue(BlockStateProperties.AGE_3) == 3
            && sl.getBlockState(pos.below()).is(ModBlocks.INFECTED_FARMLAND.get())) {
            // Mature beetroots on infected farmland yield sugar-dense beetroots instead.
            drops = drops.stream()
                .map(stack -> stack.is(Items.BEETROOT)
                    ? new ItemStack(ModItems.SUGAR_DENSE_BEETROOT.get(), stack.getCount())
                    : stack)
                .collect(Collectors.toList());
            replant = Blocks.BEETROOTS.defaultBlockState();
        } else {
            replant = block.defaultBlockState();
        }
        for (ItemStack drop : drops) {
            mergeIntoCarried(drop);
        }
        // Removes the crop, then places the replant state with flags 3, which updates neighbours
        // and sends the change to clients.
        sl.removeBlock(pos, false);
        sl.setBlock(pos, replant, 3);
    }

    private void mergeIntoCarried(ItemStack incoming) {
        // Fills matching stacks up to their max size before adding a new one: with 60 wheat
        // carried and 10 incoming, 4 top the stack up to 64 and a new stack of 6 is added.
        for (ItemStack existing : carried) {
            if (ItemStack.isSameItemSameComponents(existing, incoming)) {
                int space = existing.getMaxStackSize() - existing.getCount();
                int take  = Math.min(space, incoming.getCount());
                existing.grow(take);
                incoming.shrink(take);
                if (incoming.isEmpty()) return;
            }
        }
        // Copied so the carry list owns a stack separate from the drop list.
        if (!incoming.isEmpty()) carried.add(incoming.copy());
    }

    private BlockPos computeDropPos() {
        // Falls back to the thrall's own position when no corridor is bound, so a delivery would
        // drop at its feet.
        if (corridor == null) return mob.blockPosition();
        return CorridorEntranceUtil.entranceFor(corridor, mob);
    }
}
