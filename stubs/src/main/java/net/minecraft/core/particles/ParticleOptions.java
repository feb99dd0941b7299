// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: holds only the members Mycomancy calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
