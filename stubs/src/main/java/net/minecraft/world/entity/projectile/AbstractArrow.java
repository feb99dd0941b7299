// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow: holds only the members Mycomancy calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import org.jetbrains.annotations.Nullable;

/** An arrow: damage scales with speed; it stops when it hits a block. */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    @Nullable private ItemStack firedFromWeapon;
    public boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /**
     * The pickup stack is taken but never stored in this stub, unlike Minecraft, which keeps it as
     * the item a player picks the arrow back up as.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickup, @Nullable ItemStack weapon) {
        super(type, level);
        this.firedFromWeapon = weapon == null ? null : weapon.copy();
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    public void setBaseDamage(double d) { baseDamage = d; }
    public double getBaseDamage() { return baseDamage; }
    @Nullable public ItemStack getWeaponItem() { return firedFromWeapon; }
    @Override protected double getDefaultGravity() { return 0.05; }

    @Override
    public void tick() {
        // A grounded arrow here only counts ticks and despawns after 1200, with no pickup by
        // players as Minecraft allows.
        if (inGround) { if (tickCount > 1200) discard(); tickCount++; return; }
        super.tick();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        int damage = (int) Math.ceil(Math.clamp(getDeltaMovement().length() * baseDamage, 0.0, 2.147483647E9));
        Entity owner = getOwner();
        // The damage type here is MOB_ATTACK, where Minecraft uses the arrow damage type and can
        // add a critical bonus.
        if (target.hurt(damageSources().source(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, this, owner == null ? this : owner), damage)) {
            if (owner instanceof LivingEntity l) l.setLastHurtMob(target);
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        setPos(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        inGround = true;
    }
}
