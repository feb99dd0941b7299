/*
 * Retargets a thrall onto whatever most recently hurt its owning player, and only on the server.
 * canUse finds the owner through resolveOwner, reads the player's last attacker and that hit's
 * timestamp, and keeps an acceptable attacker in ownerAttacker. start then makes that attacker the
 * mob's target and records the timestamp, so the same hit is acted on only once. The thrall's
 * behaviour attachment is never read here.
 */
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
 * Makes a thrall attack whatever last hurt its owner player.
 * Reads {@code lastHurtByMob} + timestamp.
 * <p>
 * Fires whenever the owner has a recent aggressor,
 * regardless of thrall behaviour mode.
 */
public class ThrallOwnerHurtByTargetGoal extends TargetGoal {
    private final Mob thrall;
    @Nullable private LivingEntity ownerAttacker;
    /**
     * Timestamp of the owner hit already acted on. It is -1 until the first start, and the goal
     * fires again only when a hit with a different timestamp arrives.
     */
    private int lastTimestamp = -1;

    public ThrallOwnerHurtByTargetGoal(Mob mob) {
        super(mob, false);
        this.thrall = mob;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        ServerPlayer owner = resolveOwner();
        if (owner == null) return false;

        LivingEntity attacker = owner.getLastHurtByMob();
        int ts = owner.getLastHurtByMobTimestamp();

        // The thrall is never chosen as a target, even when it was the one that hurt its owner.
        if (attacker == null || ts == lastTimestamp || attacker == thrall) return false;
        if (!canAttack(attacker, TargetingConditions.DEFAULT)) return false;

        this.ownerAttacker = attacker;
        return true;
    }

    @Override
    public void start() {
        // The target is set before super.start, so the base target goal starts from this attacker.
        thrall.setTarget(ownerAttacker);
        ServerPlayer owner = resolveOwner();
        // The owner is looked up again instead of reusing canUse's lookup. If the owner is gone by
        // now, lastTimestamp stays unchanged.
        if (owner != null) lastTimestamp = owner.getLastHurtByMobTimestamp();
        super.start();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Nullable
    private ServerPlayer resolveOwner() {
        UUID ownerId = ModAttachments.thrallOwner(thrall);
        if (ownerId == null) return null;
        // Players can only be looked up through a server level, so on the client there is no
        // owner. An offline or dead owner also gives null.
        if (!(thrall.level() instanceof ServerLevel sl)) return null;
        ServerPlayer p = sl.getServer().getPlayerList().getPlayer(ownerId);
        return (p != null && p.isAlive()) ? p : null;
    }
}
