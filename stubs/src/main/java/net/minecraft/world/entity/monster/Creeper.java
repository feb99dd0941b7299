// Stand-in for Minecraft's net.minecraft.world.entity.monster.Creeper: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
    private int swell, swellDir = -1;
    private final int maxSwell = 30;
    private final int explosionRadius = 3;

    /** Swells at its target, walks to it, and targets players. */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new net.minecraft.world.entity.ai.goal.SwellGoal(this));
        goalSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(this, 1.0, false));
        targetSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.player.Player.class, true));
    }

    public int getSwellDir() { return swellDir; }
    public void setSwellDir(int dir) { swellDir = dir; }

    @Override
    public void tick() {
        if (isAlive()) {
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) { swell = maxSwell; explodeCreeper(); }
        }
        super.tick();
    }

    /** Blows up and is gone; creepers do not hurt blocks here beyond what the level's explosion does. */
    public void explodeCreeper() {
        if (level().isClientSide()) return;
        dead = true;
        level().explode(this, getX(), getY(), getZ(), (float) explosionRadius, Level.ExplosionInteraction.MOB);
        discard();
    }
}
