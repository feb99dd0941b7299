// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil: holds only the members Mycomancy calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.function.Predicate;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest entity in the box whose (pick-inflated) box the segment from-to crosses, within maxDistSq. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSq) {
        double best = maxDistSq;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            AABB bb = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> clip = bb.clip(from, to);
            if (bb.contains(from)) {
                if (best >= 0.0) { hit = e; at = clip.orElse(from); best = 0.0; }
            } else if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best || best == 0.0 && hit == null) {
                    if (e.getRootVehicle() == shooter.getRootVehicle()) { if (best == 0.0) { hit = e; at = clip.get(); } }
                    else { hit = e; at = clip.get(); best = d; }
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }

    public static InteractionHand getWeaponHoldingHand(LivingEntity entity, Predicate<Item> isWeapon) {
        return isWeapon.test(entity.getMainHandItem().getItem()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }
}
