package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import org.jetbrains.annotations.Nullable;

/**
 * Default behaviour (0, follow): the thrall walks after its owner when it falls behind, stops
 * once close, and catches up by teleporting when left far behind in the same level.
 * <p>
 * Vanilla's FollowOwnerGoal needs a tamable animal, so thralls get this one instead.
 */
public class ThrallFollowOwnerGoal extends ThrallGoal {
    private static final double SPEED = 1.0;
    /** Starts following beyond this distance, in blocks. */
    private static final double START_DISTANCE = 10.0;
    /** Stops once this close. */
    private static final double STOP_DISTANCE = 3.0;
    /** Beyond this the thrall is teleported next to the owner instead of walking. */
    private static final double TELEPORT_DISTANCE = 24.0;
    /** Ticks between path refreshes while following. */
    private static final int REPATH_TICKS = 10;

    @Nullable private ServerPlayer owner;
    private int repathIn;

    public ThrallFollowOwnerGoal(Mob mob) {
        super(mob);
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    protected boolean canActivate() {
        if (mob.getData(ModAttachments.THRALL_BEHAVIOUR) != 0) return false;
        // A leashed or ridden thrall is being moved by something else.
        if (mob.isLeashed() || mob.isPassenger()) return false;
        ServerPlayer found = resolveOwner();
        // The owner must be in the thrall's own level; spectators are not followed.
        if (found == null || found.level() != mob.level() || found.isSpectator()) return false;
        if (mob.distanceToSqr(found) < START_DISTANCE * START_DISTANCE) return false;
        this.owner = found;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return owner != null && owner.isAlive() && owner.level() == mob.level()
                && mob.getData(ModAttachments.THRALL_BEHAVIOUR) == 0
                && mob.distanceToSqr(owner) > STOP_DISTANCE * STOP_DISTANCE;
    }

    @Override
    public void start() {
        repathIn = 0;
    }

    @Override
    public void stop() {
        owner = null;
        super.stop();
    }

    @Override
    public void tick() {
        if (owner == null) return;
        if (--repathIn > 0) return;
        repathIn = REPATH_TICKS;
        if (mob.distanceToSqr(owner) > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
            // Lands on the owner's position; the path is dropped so the next refresh starts fresh.
            mob.getNavigation().stop();
            mob.teleportTo(owner.getX(), owner.getY(), owner.getZ());
            return;
        }
        mob.getNavigation().moveTo(owner, SPEED);
    }
}
