// Stand-in for Minecraft's net.minecraft.world.entity.monster.Monster: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Monster extends net.minecraft.world.entity.PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

    /**
     * Fixed at 5 here; vanilla adds more for equipment.
     */
    @Override
    public int getExperienceReward(net.minecraft.server.level.ServerLevel level, @org.jetbrains.annotations.Nullable net.minecraft.world.entity.Entity killer) { return 5; }
}
