// Stand-in for Minecraft's net.minecraft.world.entity.projectile.windcharge.BreezeWindCharge: holds only the members Mycomancy calls.
package net.minecraft.world.entity.projectile.windcharge;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A gust: on impact it knocks back living things within two blocks. */
public class BreezeWindCharge extends AbstractHurtingProjectile {
    public BreezeWindCharge(EntityType<? extends BreezeWindCharge> type, Level level) { super(type, level); }
    public BreezeWindCharge(Breeze breeze, Level level) {
        super(EntityType.BREEZE_WIND_CHARGE, level);
        setOwner(breeze);
        setPos(breeze.getX(), breeze.getY(0.5) + 0.3, breeze.getZ());
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // Minecraft deals wind-charge damage here, not mob attack.
        hit.getEntity().hurt(damageSources().source(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, this, getOwner()), 1.0F);
    }

    @Override
    protected void onHit(HitResult hit) {
        if (!level().isClientSide()) {
            // Minecraft knocks back through an explosion that also triggers blocks; here living
            // entities just get pushed.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(2.0), Entity::isAlive)) {
                e.push(e.getX() - getX(), 0.5, e.getZ() - getZ());
                e.hurtMarked = true;
            }
        }
        super.onHit(hit);
    }
}
