// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractHurtingProjectile: holds only the members Mycomancy calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Flies straight, without gravity, at a steady speed; removed on any hit. */
public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement, Level level) {
        super(type, level);
        setOwner(owner);
        moveTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(movement.normalize().scale(0.1));
    }

    @Override protected double getDefaultGravity() { return 0.0; }
    /**
     * An inertia of 1 keeps speed fixed here, while Minecraft slows these projectiles by 0.95 a
     * tick and adds their acceleration back each tick.
     */
    @Override protected float getInertia() { return 1.0F; }
    @Override protected void onHit(HitResult hit) { super.onHit(hit); if (!level().isClientSide()) discard(); }
}
