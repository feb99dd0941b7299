// Stand-in for Minecraft's net.minecraft.world.entity.animal.Cat: holds only the members Mycomancy calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cat extends net.minecraft.world.entity.TamableAnimal {
    public Cat(EntityType<? extends Cat> type, Level level) { super(type, level); }
}
