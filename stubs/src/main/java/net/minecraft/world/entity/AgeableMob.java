// Stand-in for Minecraft's net.minecraft.world.entity.AgeableMob: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Age is a plain saved field; the game also syncs a baby flag and saves ForcedAge.
 */
public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }
    private int age;

    public int getAge() { return age; }
    @Override public boolean isBaby() { return age < 0; }
    @Override public void setBaby(boolean baby) { age = baby ? -24000 : 0; }
    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("Age", age); }
    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { super.readAdditionalSaveData(tag); age = tag.getInt("Age"); }
    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive() && age < 0) age++;
        else if (isAlive() && age > 0) age--;
    }
}
