// Stand-in for Minecraft's net.minecraft.client.Camera: holds only the members Mycomancy calls (at the camera entity's eyes).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;

    public void setup(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return entity == null ? Vec3.ZERO : entity.getEyePosition();
    }

}
