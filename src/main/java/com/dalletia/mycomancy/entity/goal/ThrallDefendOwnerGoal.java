package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.jetbrains.annotations.Nullable;

/**
 * Mimics vanilla's {@code OwnerHurtTargetGoal}: when the thrall's owning player
 * last hurt another entity, adopt that entity as the thrall's attack target so
 * the thrall steps in to help the owner.
 */
public class ThrallDefendOwnerGoal extends TargetGoal {

    private final Mob thrall;
    private @Nullable LivingEntity ownerTarget;
    /** Timestamp of the most recent lastHurtMob call we've already adopted. */
    private int lastTimestamp = -1;

    public ThrallDefendOwnerGoal(Mob thrall) {
        // mustSee=false (we don't need line-of-sight to know the owner swung).
        super(thrall, false);
        this.thrall = thrall;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // The owner must be an online, living player in the same server.
        ServerPlayer owner = resolveOwner();
        if (owner == null) return false;

        LivingEntity target = owner.getLastHurtMob();
        int timestamp = owner.getLastHurtMobTimestamp();
        // A repeated timestamp means this hit was already adopted. That avoids retargeting the
        // same event every tick.
        if (target == null || timestamp == lastTimestamp) return false;
        if (target == thrall) return false;
        if (target == owner) return false;
        // Don't retarget another thrall bound to the same owner — they're allies.
        if (target instanceof Mob other) {
            UUID otherOwner = ModAttachments.thrallOwner(other);
            // Both thralls must have the same non-null owner; a thrall with no owner can still be
            // targeted.
            if (otherOwner != null && otherOwner.equals(ModAttachments.thrallOwner(thrall))) return false;
        }
        // Line of sight is not required, because mustSee was passed as false.
        if (!canAttack(target, TargetingConditions.DEFAULT)) return false;

        ownerTarget = target;
        return true;
    }

    @Override
    public void start() {
        thrall.setTarget(ownerTarget);
        // Mark the timestamp we just consumed so canUse() doesn't fire on the same event.
        ServerPlayer owner = resolveOwner();
        if (owner != null) lastTimestamp = owner.getLastHurtMobTimestamp();
        super.start();
    }

    /** Tick this goal every game tick. */
    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    private @Nullable ServerPlayer resolveOwner() {
        UUID ownerId = ModAttachments.thrallOwner(thrall);
        if (ownerId == null) return null;
        if (!(thrall.level() instanceof ServerLevel sl)) return null;
        ServerPlayer p = sl.getServer().getPlayerList().getPlayer(ownerId);
        // If the owner is dead, this returns null, so the goal stays idle until the owner
        // respawns.
        if (p == null || !p.isAlive()) return null;
        return p;
    }
}
