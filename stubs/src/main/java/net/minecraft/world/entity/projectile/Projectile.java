// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: holds only the members Mycomancy calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

/**
 * A thing in flight: each tick it moves by its motion, hits the first entity or block on the way
 * (onHitEntity / onHitBlock), and slows by drag with gravity.
 */
public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }
    @Nullable
    public Entity getOwner() {
        if ((cachedOwner == null || cachedOwner.isRemoved()) && ownerUUID != null && level() instanceof net.minecraft.server.level.ServerLevel sl)
            cachedOwner = sl.getEntity(ownerUUID);
        return cachedOwner;
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double s = 0.0172275 * inaccuracy;
        Vec3 v = new Vec3(x, y, z).normalize().add((random.nextDouble() - random.nextDouble()) * s,
                (random.nextDouble() - random.nextDouble()) * s, (random.nextDouble() - random.nextDouble()) * s).scale(velocity);
        setDeltaMovement(v);
        setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z)));
        setXRot((float) Math.toDegrees(Math.atan2(v.y, v.horizontalDistance())));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    protected double getDefaultGravity() { return 0.03; }
    protected float getInertia() { return 0.99F; }

    @Override
    public void tick() {
        super.tick();
        // Motion and hits run only on the server here; Minecraft also moves projectiles on the
        // client.
        if (level().isClientSide()) return;
        Vec3 from = position(), motion = getDeltaMovement(), to = from.add(motion);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult eh = ProjectileUtil.getEntityHitResult(this, from, to, getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity, Double.MAX_VALUE);
        if (eh != null) hit = eh;
        if (hit.getType() != HitResult.Type.MISS && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
            onHit(hit);
            if (isRemoved()) return;
        }
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        double g = isNoGravity() ? 0.0 : getDefaultGravity();
        setDeltaMovement(motion.scale(getInertia()).add(0, -g, 0));
        // Minecraft's base projectile has no such age limit; here any projectile is removed after
        // 1200 ticks.
        if (tickCount > 1200) discard();
    }

    protected boolean canHitEntity(Entity e) {
        if (!e.isAlive() || !e.isPickable() || e == this) return false;
        Entity owner = getOwner();
        // Leaving the owner is judged by age here (more than 2 ticks), whereas Minecraft waits
        // until the projectile's box has left the owner's.
        return owner == null || tickCount > 2 || !owner.isPassengerOfSameVehicle(e) && owner != e;
    }
    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult e) onHitEntity(e);
        else if (hit instanceof BlockHitResult b) onHitBlock(b);
    }
    protected void onHitEntity(EntityHitResult hit) {}
    protected void onHitBlock(BlockHitResult hit) {}

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { if (ownerUUID != null) tag.putUUID("Owner", ownerUUID); }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner"); }
}
