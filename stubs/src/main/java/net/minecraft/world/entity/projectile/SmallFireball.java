// Stand-in for Minecraft's net.minecraft.world.entity.projectile.SmallFireball: holds only the members Mycomancy calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends AbstractHurtingProjectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }
    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) { super(EntityType.SMALL_FIREBALL, owner, movement, level); }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        // Fire is set even when the hurt fails here, unlike Minecraft, which then restores the
        // target's earlier fire ticks; nor does this stub light the block it hits.
        target.igniteForSeconds(5.0F);
        target.hurt(damageSources().source(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, this, getOwner()), 5.0F);
    }
}
