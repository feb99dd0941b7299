// Stand-in for Minecraft's net.minecraft.world.entity.monster.Ghast: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Ghast extends net.minecraft.world.entity.FlyingMob implements Enemy {
    public Ghast(EntityType<? extends Ghast> type, Level level) { super(type, level); }
    private boolean charging;

    public boolean isCharging() { return charging; }
    public void setCharging(boolean charging) { this.charging = charging; }
    /**
     * Always 1 here, while Minecraft keeps a field, saved as ExplosionPower, that defaults to 1.
     */
    public int getExplosionPower() { return 1; }
}
