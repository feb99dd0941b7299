// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.PanicGoal: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

import java.util.EnumSet;

/** Runs to a random spot after being hurt or while burning. */
public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private Vec3 pos;

    public PanicGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speedModifier = speed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.getLastHurtByMob() == null && !mob.isOnFire() && mob.hurtTime <= 0) return false;
        pos = DefaultRandomPos.getPos(mob, 5, 4);
        return pos != null;
    }
    @Override public void start() { mob.getNavigation().moveTo(pos.x, pos.y, pos.z, speedModifier); }
    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
}
