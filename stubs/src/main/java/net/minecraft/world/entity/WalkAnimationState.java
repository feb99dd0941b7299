// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

import com.dalletia.mycomancy.mixin.WalkAnimationAccessor;

public class WalkAnimationState implements WalkAnimationAccessor {
    private float speedOld, speed, position;

    public void update(float target, float factor) {
        speedOld = speed;
        speed += (Math.min(target, 1.0F) - speed) * factor;
        position += speed;
    }
    public float speed() { return speed; }
    public float position() { return position; }
    @Override public float mycomancy$speedOld() { return speedOld; }
    @Override public void mycomancy$setSpeedOld(float v) { speedOld = v; }
    @Override public void mycomancy$setSpeed(float v) { speed = v; }
    @Override public void mycomancy$setPosition(float v) { position = v; }
}
