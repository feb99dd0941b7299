// Stand-in for Minecraft's net.minecraft.world.entity.projectile.LargeFireball: holds only the members Mycomancy calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends AbstractHurtingProjectile {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) { super(type, level); }
    public LargeFireball(Level level, LivingEntity owner, Vec3 movement, int power) {
        super(EntityType.FIREBALL, owner, movement, level);
        this.explosionPower = power;
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // The damage type here is MOB_ATTACK, where Minecraft uses the fireball damage type.
        hit.getEntity().hurt(damageSources().source(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, this, getOwner()), 6.0F);
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        // Fire is always spread here, whereas Minecraft ties fire and block damage to the
        // mobGriefing game rule.
        if (!level().isClientSide())
            level().explode(this, getX(), getY(), getZ(), (float) explosionPower, true, Level.ExplosionInteraction.MOB);
    }
}
