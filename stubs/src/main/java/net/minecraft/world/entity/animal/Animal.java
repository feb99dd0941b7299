// Stand-in for Minecraft's net.minecraft.world.entity.animal.Animal: holds only the members Mycomancy calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Animal extends net.minecraft.world.entity.AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    @Override
    public int getExperienceReward(net.minecraft.server.level.ServerLevel level, @org.jetbrains.annotations.Nullable net.minecraft.world.entity.Entity killer) { return 1 + random.nextInt(3); }
}
