// Stand-in for Minecraft's net.minecraft.world.entity.monster.breeze.Breeze: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster.breeze;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Breeze extends net.minecraft.world.entity.monster.Monster {
    public Breeze(EntityType<? extends Breeze> type, Level level) { super(type, level); }
}
