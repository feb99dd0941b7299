/*
 * Common base for thrall goals: canUse is final and only defers to the subclass's canActivate on
 * the server and for mobs marked as thralls. It also stops navigation on stop(), which subclasses
 * reach through super.stop(). resolveOwner finds the thrall's owner among online players.
 */
package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import org.jetbrains.annotations.Nullable;

/** Base goal: guards against wrong side (client) and not-a-thrall mobs. */
public abstract class ThrallGoal extends Goal {

    protected final Mob mob;

    protected ThrallGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public final boolean canUse() {
        if (!(mob.level() instanceof ServerLevel)) return false;
        // canActivate never runs for a mob that is not a thrall, so subclasses skip this check.
        if (!ModAttachments.isThrall(mob))         return false;
        return canActivate();
    }

    /** Subclass activation check — called only on server, only for thralls. */
    protected abstract boolean canActivate();

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Nullable
    protected ServerPlayer resolveOwner() {
        UUID ownerId = ModAttachments.thrallOwner(mob);
        if (ownerId == null) return null;
        if (!(mob.level() instanceof ServerLevel sl)) return null;
        ServerPlayer p = sl.getServer().getPlayerList().getPlayer(ownerId);
        // Returns null when no owner id is stored, the owner is offline, or the owner is dead.
        return (p != null && p.isAlive()) ? p : null;
    }
}
