// Stand-in for Minecraft's net.minecraft.world.entity.decoration.HangingEntity: holds only the members Mycomancy calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class HangingEntity extends BlockAttachedEntity {
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) { super(type, level); }

    @Override public Direction getDirection() { return direction; }
}
