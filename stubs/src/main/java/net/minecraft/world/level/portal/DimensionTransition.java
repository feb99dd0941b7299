// Stand-in for Minecraft's net.minecraft.world.level.portal.DimensionTransition: holds only the members Mycomancy calls.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, boolean missingRespawnBlock, PostDimensionTransition postDimensionTransition) {
    public DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, PostDimensionTransition post) {
        this(newLevel, pos, speed, yRot, xRot, false, post);
    }
    /**
     * This keeps the entity's own position and rotation, while Minecraft's constructor targets the
     * new level's spawn point instead.
     */
    public DimensionTransition(ServerLevel newLevel, Entity entity, PostDimensionTransition post) {
        this(newLevel, entity.position(), Vec3.ZERO, entity.getYRot(), entity.getXRot(), false, post);
    }

    public static final PostDimensionTransition DO_NOTHING = e -> {};

    @FunctionalInterface
    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
