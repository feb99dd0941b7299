// Stand-in for Minecraft's net.minecraft.world.entity.monster.Slime: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Slime extends net.minecraft.world.entity.Mob implements Enemy {
    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }
    private int size = 1;

    public int getSize() { return size; }
    public void setSize(int size, boolean resetHealth) {
        this.size = Math.clamp(size, 1, 127);
        refreshDimensions();
        var hp = getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        // Only max health follows size here, whereas Minecraft's setSize also rescales movement
        // speed and attack damage and sets the experience reward.
        if (hp != null) hp.setBaseValue(this.size * this.size);
        if (resetHealth) setHealth(getMaxHealth());
    }
    @Override public float getScale() { return size * super.getScale(); }

    /** A big slime that dies splits into two to four smaller ones (MobSplitEvent may stop it). */
    @Override
    public void remove(RemovalReason reason) {
        if (!level().isClientSide() && size > 1 && isDeadOrDying()) {
            int n = 2 + random.nextInt(3);
            java.util.List<net.minecraft.world.entity.Mob> children = new java.util.ArrayList<>();
            for (int i = 0; i < n; i++) {
                Slime child = (Slime) getType().create(level());
                if (child == null) continue;
                child.setSize(size / 2, true);
                child.moveTo(getX() + (i % 2 - 0.5) * size / 4.0, getY() + 0.5, getZ() + (i / 2 - 0.5) * size / 4.0, random.nextFloat() * 360.0F, 0.0F);
                children.add(child);
            }
            if (!net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.MobSplitEvent(this, children)).isCanceled())
                children.forEach(level()::addFreshEntity);
        }
        super.remove(reason);
    }
    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("Size", size - 1); }
    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { setSize(tag.getInt("Size") + 1, false); super.readAdditionalSaveData(tag); }

    /** The vanilla loot table's drops, without a loot table. */
    @Override
    protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        if (size == 1) spawnAtLocation(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.SLIME_BALL, random.nextInt(3)));
    }

    @Override
    public int getExperienceReward(net.minecraft.server.level.ServerLevel level, @org.jetbrains.annotations.Nullable net.minecraft.world.entity.Entity killer) { return size; }
}
