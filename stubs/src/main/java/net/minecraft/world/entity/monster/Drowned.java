// Stand-in for Minecraft's net.minecraft.world.entity.monster.Drowned: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Drowned extends Zombie {
    public Drowned(EntityType<? extends Drowned> type, Level level) { super(type, level); }
}
