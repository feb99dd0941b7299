// Stand-in for Minecraft's net.minecraft.world.entity.animal.frog.Tadpole: holds only the members Mycomancy calls.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Tadpole extends net.minecraft.world.entity.PathfinderMob {
    public Tadpole(EntityType<? extends Tadpole> type, Level level) { super(type, level); }
}
