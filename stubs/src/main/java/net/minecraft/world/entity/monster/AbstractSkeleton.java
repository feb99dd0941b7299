// Stand-in for Minecraft's net.minecraft.world.entity.monster.AbstractSkeleton: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;

public abstract class AbstractSkeleton extends Monster {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) { super(type, level); }

    @Override public boolean isInvertedHealAndHarm() { return true; }

    /** Walks to its target and hits it (no bow), and targets players. */
    @Override
    protected void registerGoals() {
        // Only melee against players is set up, while Minecraft's skeletons also use their bow,
        // avoid sunlight and wolves, wander, and target iron golems and turtles.
        goalSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(this, 1.0, false));
        targetSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.player.Player.class, true));
    }

    public ItemStack getProjectile(ItemStack weapon) { return new ItemStack(net.minecraft.world.item.Items.ARROW); }
    protected AbstractArrow getArrow(ItemStack ammo, float distanceFactor, @org.jetbrains.annotations.Nullable ItemStack weapon) {
        Arrow arrow = new Arrow(level(), this, ammo.copyWithCount(1), weapon);
        arrow.setBaseDamage(arrow.getBaseDamage() + distanceFactor * 0.11 * 2);
        return arrow;
    }

    /** The vanilla loot table's drops, without a loot table. */
    @Override
    protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        spawnAtLocation(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BONE, random.nextInt(3)));
        spawnAtLocation(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ARROW, random.nextInt(3)));
    }
}
