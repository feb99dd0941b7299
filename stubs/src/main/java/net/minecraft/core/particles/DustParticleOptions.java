// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions: holds only the members Mycomancy calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public static final DustParticleOptions REDSTONE = new DustParticleOptions(new Vector3f(1, 0, 0), 1.0F);
    private final Vector3f color;
    private final float scale;

    /**
     * This stub keeps the scale as given; the game clamps it to 0.01–4.
     */
    public DustParticleOptions(Vector3f color, float scale) { this.color = color; this.scale = scale; }
    public Vector3f getColor() { return color; }
    public float getScale() { return scale; }
    @Override public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
