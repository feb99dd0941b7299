// Stand-in for Minecraft's net.minecraft.world.entity.monster.Spider: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Spider extends Monster {
    public Spider(EntityType<? extends Spider> type, Level level) { super(type, level); }
    private boolean climbing;

    /**
     * Unlike Minecraft's Spider, onClimbable does not return this flag.
     */
    public boolean isClimbing() { return climbing; }
    public void setClimbing(boolean climbing) { this.climbing = climbing; }
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) setClimbing(horizontalCollision);
    }
}
