// Stand-in for Minecraft's net.minecraft.world.entity.animal.frog.Frog: holds only the members Mycomancy calls.
package net.minecraft.world.entity.animal.frog;

import com.dalletia.mycomancy.entity.IShiverableFrog;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** A frog with a tongue target; it also carries the shiver flag that Mycomancy's frog mixin adds. */
public class Frog extends Animal implements IShiverableFrog {
    private static final EntityDataAccessor<Boolean> IS_SHIVERING = SynchedEntityData.defineId(Frog.class, EntityDataSerializers.BOOLEAN);

    public Frog(EntityType<? extends Animal> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(IS_SHIVERING, false);
    }

    private Entity tongueTarget;

    public void setTongueTarget(Entity target) { tongueTarget = target; }
    public void eraseTongueTarget() { tongueTarget = null; }
    public java.util.Optional<Entity> getTongueTarget() { return java.util.Optional.ofNullable(tongueTarget); }

    @Override public boolean mycomancy$isShivering() { return entityData.get(IS_SHIVERING); }
    @Override public void mycomancy$setShivering(boolean shivering) { entityData.set(IS_SHIVERING, shivering); }
}
