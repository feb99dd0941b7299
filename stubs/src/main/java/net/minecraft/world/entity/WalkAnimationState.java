// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;

    public void update(float target, float factor) {
        speedOld = speed;
        speed += (Math.min(target, 1.0F) - speed) * factor;
        position += speed;
    }
    public float speed() { return speed; }
    public float position() { return position; }
}
