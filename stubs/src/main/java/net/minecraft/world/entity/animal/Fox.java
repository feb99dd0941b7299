// Stand-in for Minecraft's net.minecraft.world.entity.animal.Fox: holds only the members Mycomancy calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Fox extends Animal {
    public Fox(EntityType<? extends Fox> type, Level level) { super(type, level); }
}
