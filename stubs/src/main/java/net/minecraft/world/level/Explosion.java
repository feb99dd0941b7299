// Stand-in for Minecraft's net.minecraft.world.level.Explosion: holds only the members Mycomancy calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A simple sphere explosion: breaks blocks whose resistance the radius beats and hurts nearby living entities. */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    /**
     * fire is stored but never read, while Minecraft sets fires in the blast when it is true.
     */
    private final boolean fire, breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, boolean breaksBlocks) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.fire = fire; this.breaksBlocks = breaksBlocks;
    }

    public Vec3 center() { return new Vec3(x, y, z); }
    public float radius() { return radius; }

    public void explode() {
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.containing(x, y, z);
        if (breaksBlocks) {
            for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
                double d = Math.sqrt(p.distToCenterSqr(x, y, z));
                if (d > radius) continue;
                BlockState s = level.getBlockState(p);
                if (s.isAir()) continue;
                float power = radius * 1.3F * (float) (1 - d / radius);
                if ((s.getExplosionResistance(level, p, this) + 0.3F) * 0.3F < power) toBlow.add(p.immutable());
            }
        }
        double reach = radius * 2;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double dist = Math.sqrt(e.distanceToSqr(x, y, z)) / reach;
            if (dist > 1) continue;
            // Blocks in between are ignored, while Minecraft scales damage and push by how much of
            // the entity the blast can see.
            double impact = 1 - dist;
            e.hurt(level.damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
            Vec3 push = e.position().subtract(x, y, z).normalize().scale(impact);
            e.setDeltaMovement(e.getDeltaMovement().add(push));
        }
        for (BlockPos p : toBlow) level.destroyBlock(p, true, source);
    }
}
