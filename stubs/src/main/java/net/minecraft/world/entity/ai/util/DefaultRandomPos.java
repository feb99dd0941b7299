// Stand-in for Minecraft's net.minecraft.world.entity.ai.util.DefaultRandomPos: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Random walk targets: tries a few random offsets and keeps the first with room to stand. */
public class DefaultRandomPos {
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int h, int v) {
        return pick(mob, h, v, null, Math.PI);
    }
    @Nullable
    public static Vec3 getPosTowards(PathfinderMob mob, int h, int v, Vec3 towards, double maxAngle) {
        return pick(mob, h, v, towards.subtract(mob.getX(), mob.getY(), mob.getZ()), maxAngle);
    }
    @Nullable
    public static Vec3 getPosAway(PathfinderMob mob, int h, int v, Vec3 away) {
        return pick(mob, h, v, mob.position().subtract(away), Math.PI / 2);
    }

    @Nullable
    private static Vec3 pick(PathfinderMob mob, int h, int v, @Nullable Vec3 dir, double maxAngle) {
        RandomSource r = mob.getRandom();
        // Minecraft makes ten tries and keeps the spot the mob rates best, also rejecting spots
        // outside its restriction or with a bad path cost; this stub returns the first standable
        // spot.
        for (int i = 0; i < 10; i++) {
            double angle, dist = 1 + r.nextInt(Math.max(1, h));
            if (dir == null) angle = r.nextDouble() * Math.PI * 2;
            else angle = Math.atan2(dir.z, dir.x) + (r.nextDouble() * 2 - 1) * maxAngle;
            int dy = r.nextInt(2 * v + 1) - v;
            BlockPos p = BlockPos.containing(mob.getX() + Math.cos(angle) * dist, mob.getY() + dy, mob.getZ() + Math.sin(angle) * dist);
            for (int k = 0; k < 2 * v + 1 && !mob.level().isOutsideBuildHeight(p); k++) {
                if (standable(mob, p)) return Vec3.atBottomCenterOf(p);
                p = p.below();
            }
        }
        return null;
    }

    private static boolean standable(PathfinderMob mob, BlockPos p) {
        return !mob.level().getBlockState(p.below()).getCollisionShape(mob.level(), p.below()).isEmpty()
                && mob.level().getBlockState(p).getCollisionShape(mob.level(), p).isEmpty()
                && mob.level().getBlockState(p.above()).getCollisionShape(mob.level(), p.above()).isEmpty();
    }
}
