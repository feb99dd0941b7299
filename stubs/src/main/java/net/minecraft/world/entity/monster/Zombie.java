// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    private boolean baby;

    public Zombie(Level level) { this(EntityType.ZOMBIE, level); }
    @Override public boolean isBaby() { return baby; }
    /**
     * Minecraft also changes a baby's speed and size here, and this stub only stores the flag.
     */
    @Override public void setBaby(boolean baby) { this.baby = baby; }
    @Override public boolean isInvertedHealAndHarm() { return true; }

    /** Walks to its target and hits it, and targets players. */
    @Override
    protected void registerGoals() {
        // Minecraft's zombies also break doors and target villagers, iron golems and turtles,
        // beyond this single melee goal.
        goalSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(this, 1.0, false));
        targetSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.player.Player.class, true));
    }
    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putBoolean("IsBaby", baby); }
    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { super.readAdditionalSaveData(tag); baby = tag.getBoolean("IsBaby"); }

    /** The vanilla loot table's drops, without a loot table. */
    @Override
    protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        spawnAtLocation(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ROTTEN_FLESH, random.nextInt(3)));
    }
}
