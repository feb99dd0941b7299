package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.bloom.BloomMirror;
import com.dalletia.mycomancy.bloom.MirrorTie;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * The attack-target goal of every Bloom Mirror, driven by its {@link MirrorTie}.
 *
 * <p>It prefers the original mob while that is alive and close; otherwise it follows the
 * master's fight, and as a last resort picks the nearest hostile mob around the mirror.</p>
 */
public class MirrorAllegianceGoal extends TargetGoal {

    /** How often it re-reads the situation, in ticks. */
    private static final int LOOK_EVERY = 10;
    private static final double HUNT_RANGE = 16.0;

    private int wait;
    private @Nullable LivingEntity picked;

    /** @param copy the mirrored mob this goal drives */
    public MirrorAllegianceGoal(Mob copy) {
        super(copy, false, false);
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // Pre-decrement with wait starting at 0 means the first call scans at once. After that, a
        // scan happens once every LOOK_EVERY calls.
        if (--this.wait > 0) return false;
        this.wait = LOOK_EVERY;
        this.picked = this.pick();
        // The goal only starts when the pick differs from the current target, so a target that is
        // already held does not restart it.
        return this.picked != null && this.picked != this.mob.getTarget();
    }

    @Override
    public void start() {
        this.mob.setTarget(this.picked);
        super.start();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = this.mob.getTarget();
        // The 32-block limit applies to any target, so an enemy picked within HUNT_RANGE is kept
        // until it is 32 blocks away or dies.
        return t != null && t.isAlive() && t.distanceTo(this.mob) < 32.0;
    }

    @Override
    public void tick() {
        // Re-pick periodically so the target keeps up with the fight.
        if (--this.wait > 0) return;
        // tick shares the wait counter with canUse, so the two never rescan within the same
        // LOOK_EVERY window.
        this.wait = LOOK_EVERY;

        LivingEntity better = this.pick();
        // A null pick leaves the current target in place rather than clearing it.
        if (better != null && better != this.mob.getTarget()) this.mob.setTarget(better);
    }

    /**
     * What this mob should be attacking right now.
     *
     * <p>The original first, if it is a fair target within 32 blocks. Otherwise: whatever
     * last hurt the master, then whatever the master last hurt, then the nearest enemy.</p>
     */
    private @Nullable LivingEntity pick() {
        if (!(this.mob.level() instanceof ServerLevel sl)) return null;

        MirrorTie tie = this.mob.getData(ModAttachments.MIRROR_TIE);

        if (sl.getEntity(tie.original()) instanceof LivingEntity l
                && this.fair(tie, l) && l.distanceTo(this.mob) < 32.0) {
            return l;
        }

        // The original is not available; fall back to the master's fight.
        if (!(sl.getEntity(tie.master()) instanceof Player m)) return null;

        LivingEntity f = m.getLastHurtByMob();
        // If the master's last attacker is missing or not fair, the master's last victim is tried
        // instead.
        if (f == null || !this.fair(tie, f)) f = m.getLastHurtMob();
        if (f != null && this.fair(tie, f)) return f;

        return this.nearestEnemy(sl, m);
    }

    /** Whether {@code l} may be targeted under the given tie. */
    private boolean fair(MirrorTie tie, LivingEntity l) {
        return l != this.mob
            && l.isAlive()
            // Never another mirrored mob.
            && !ModAttachments.isMirrored(l)
            // Nor anything the tie spares.
            && !BloomMirror.sparedBy(tie, l);
    }

    /**
     * The nearest hostile mob within {@link #HUNT_RANGE} blocks of this mirror.
     */
    private @Nullable LivingEntity nearestEnemy(ServerLevel sl, Player master) {
        LivingEntity best = null;
        double near = Double.MAX_VALUE;
        MirrorTie tie = this.mob.getData(ModAttachments.MIRROR_TIE);

        // Inflating the box makes a cube, so mobs near its corners can be further than 16 blocks
        // away. Choosing by squared distance still returns the closest one.
        for (Mob e : sl.getEntitiesOfClass(Mob.class, this.mob.getBoundingBox().inflate(HUNT_RANGE),
                e -> e instanceof Enemy && this.fair(tie, e))) {
            double d = e.distanceToSqr(this.mob);
            if (d < near) {
                near = d;
                best = e;
            }
        }
        return best;
    }
}
