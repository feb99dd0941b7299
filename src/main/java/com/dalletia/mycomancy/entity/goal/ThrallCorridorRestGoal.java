/*
 * Makes a corridor-bound thrall in behaviour 2 now and then wander to a random standable spot near
 * the entrance that CorridorEntranceUtil chooses. canActivate allows it only while the thrall is
 * not already navigating, with a 1-in-80 chance per check; start picks the spot and starts the
 * path, and the goal lasts exactly as long as that navigation is in progress.
 */
package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.underground.GrowthCorridor;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import org.jetbrains.annotations.Nullable;

/**
 * Occasionally navigates a corridor-bound thrall to a random standable position
 * near the corridor entrance. Acts as a visual "idle" state while bound to a corridor.
 */
public class ThrallCorridorRestGoal extends ThrallGoal {

    private static final double SPEED = 0.6;
    private static final int RADIUS = 10; // blocks from anchor
    private static final int IDLE_CHANCE = 80; // 1-in-N per check

    public ThrallCorridorRestGoal(Mob mob) {
        super(mob);
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    protected boolean canActivate() {
        if (mob.getData(ModAttachments.THRALL_BEHAVIOUR) != 2) return false;
        if (ModAttachments.thrallCorridor(mob) == null) return false;
        // Skipping while a path is active keeps this goal from replacing a path that is already
        // running.
        if (mob.getNavigation().isInProgress()) return false;
        return mob.getRandom().nextInt(IDLE_CHANCE) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        // If start found no spot, no path is started and the goal ends on the next check.
        return mob.getNavigation().isInProgress();
    }

    @Override
    public void start() {
        BlockPos anchor = computeAnchor();
        BlockPos target = pickNear(anchor);
        if (target != null) {
            mob.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, SPEED);
        }
    }

    private BlockPos computeAnchor() {
        GrowthCorridor cor = ModAttachments.thrallCorridor(mob);
        if (cor == null) return mob.blockPosition();
        return CorridorEntranceUtil.entranceFor(cor, mob);
    }

    private @Nullable BlockPos pickNear(BlockPos anchor) {
        RandomSource rng = mob.getRandom();
        // Up to 12 random tries, with dx and dz in -10..10 and dy in -2..2 around the anchor;
        // nextInt(21) returning 0, for example, gives dx = -10.
        for (int attempt = 0; attempt < 12; attempt++) {
            int dx = rng.nextInt(RADIUS * 2 + 1) - RADIUS;
            int dz = rng.nextInt(RADIUS * 2 + 1) - RADIUS;
            int dy = rng.nextInt(5) - 2;
            BlockPos pos = anchor.offset(dx, dy, dz);
            // A spot needs a solid block below and air at both feet and head height, so the thrall
            // fits two blocks tall.
            if (!mob.level().getBlockState(pos.below()).isSolid()) continue;
            if (!mob.level().getBlockState(pos).isAir()) continue;
            if (!mob.level().getBlockState(pos.above()).isAir()) continue;
            return pos;
        }
        // Reached after 12 failed tries; start then issues no move.
        return null;
    }
}
