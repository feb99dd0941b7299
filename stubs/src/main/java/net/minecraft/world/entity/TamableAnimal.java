// Stand-in for Minecraft's net.minecraft.world.entity.TamableAnimal: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal {
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    @org.jetbrains.annotations.Nullable private java.util.UUID owner;
    private boolean tame;

    public boolean isTame() { return tame; }
    /**
     * applyBonuses is ignored here; the game's TamableAnimal runs its taming side effects when it
     * is true.
     */
    public void setTame(boolean tame, boolean applyBonuses) { this.tame = tame; }
    @org.jetbrains.annotations.Nullable public java.util.UUID getOwnerUUID() { return owner; }
    public void setOwnerUUID(@org.jetbrains.annotations.Nullable java.util.UUID id) { owner = id; }
    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { super.addAdditionalSaveData(tag); if (owner != null) tag.putUUID("Owner", owner); }
    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) { owner = tag.getUUID("Owner"); tame = true; }
    }
}
