// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.Control: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.control;

public interface Control {
    default float rotlerp(float from, float to, float max) {
        float d = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        d = Math.clamp(d, -max, max);
        float r = from + d;
        return r < 0.0F ? r + 360.0F : (r > 360.0F ? r - 360.0F : r);
    }
}
