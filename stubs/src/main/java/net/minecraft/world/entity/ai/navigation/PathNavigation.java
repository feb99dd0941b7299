// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * A minimal straight-line mover: it hands the target to the mob's move control each tick until the
 * mob is close, and gives up when the mob makes no progress for a while.
 */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable private Vec3 target;
    @Nullable private Entity targetEntity;
    private double speedModifier;
    private int stuckTicks;
    private double lastDistance;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetEntity = null;
        return start(new Vec3(x, y, z), speed);
    }
    public boolean moveTo(Entity entity, double speed) {
        targetEntity = entity;
        return start(entity.position(), speed);
    }
    /**
     * Minecraft pathfinds around blocks and returns false when no path exists; this stub fails
     * only for targets beyond 128 blocks.
     */
    private boolean start(Vec3 to, double speed) {
        if (to.distanceToSqr(mob.position()) > 128 * 128) return false;
        target = to;
        speedModifier = speed;
        stuckTicks = 0;
        lastDistance = Double.MAX_VALUE;
        if (isCloseEnough()) { stop(); }
        return true;
    }
    public boolean isDone() { return target == null; }
    public boolean isInProgress() { return target != null; }
    public void stop() { target = null; targetEntity = null; }
    @Nullable public BlockPos getTargetPos() { return target == null ? null : BlockPos.containing(target.x, target.y, target.z); }

    private boolean isCloseEnough() {
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double reach = Math.max(0.5, mob.getBbWidth() * 0.5);
        return dx * dx + dz * dz < reach * reach && Math.abs(target.y - mob.getY()) < 1.0;
    }

    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive()) { stop(); return; }
            // Minecraft keeps the path made at the call; this stub re-reads the entity's position
            // every tick.
            target = targetEntity.position();
        }
        if (isCloseEnough()) { stop(); return; }
        double d = target.distanceToSqr(mob.position());
        if (d < lastDistance - 0.01) { lastDistance = d; stuckTicks = 0; }
        else if (++stuckTicks > 60) { stop(); return; }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
