// Stand-in for Minecraft's net.minecraft.world.entity.animal.frog.Frog: holds only the members Mycomancy calls.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.Level;

/** A frog with a synced tongue target; its brain (all the stand-in keeps of it is the hunt) eats small slimes. */
public class Frog extends Animal {
    private static final EntityDataAccessor<Integer> DATA_TONGUE_TARGET = SynchedEntityData.defineId(Frog.class, EntityDataSerializers.INT);

    public Frog(EntityType<? extends Animal> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TONGUE_TARGET, -1);
    }

    public void setTongueTarget(Entity target) { entityData.set(DATA_TONGUE_TARGET, target.getId()); }
    public void eraseTongueTarget() { entityData.set(DATA_TONGUE_TARGET, -1); }
    public java.util.Optional<Entity> getTongueTarget() { return java.util.Optional.ofNullable(level().getEntity(entityData.get(DATA_TONGUE_TARGET))); }

    /** The brain's step: the tongue takes the nearest small slime within three blocks, and it is eaten. */
    @Override
    protected void customServerAiStep() {
        level().getEntitiesOfClass(Slime.class, getBoundingBox().inflate(3.0), s -> s.isAlive() && s.getSize() == 1).stream()
                .min((a, b) -> Double.compare(distanceToSqr(a), distanceToSqr(b)))
                .ifPresent(slime -> { setTongueTarget(slime); slime.remove(RemovalReason.KILLED); });
    }
}
