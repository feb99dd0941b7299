// Stand-in for Minecraft's net.minecraft.world.entity.vehicle.Boat: holds only the members Mycomancy calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A boat that carries up to two riders; the first rider steers. It falls, and otherwise drifts to a stop. */
public class Boat extends Entity {
    public Boat(EntityType<? extends Boat> type, Level level) { super(type, level); }

    @Override
    public void tick() {
        super.tick();
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.9));
        for (Entity p : getPassengers()) positionRider(p);
    }

    @Override public boolean isPickable() { return !isRemoved(); }
    @Override
    @Nullable
    public LivingEntity getControllingPassenger() { return getFirstPassenger() instanceof LivingEntity l ? l : null; }
    @Override
    public void addPassenger(Entity p) { if (getPassengers().size() < 2) super.addPassenger(p); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
}
