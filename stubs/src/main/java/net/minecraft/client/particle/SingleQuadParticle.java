// Stand-in for Minecraft's net.minecraft.client.particle.SingleQuadParticle: holds only the members Mycomancy calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    public float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    @Override
    public Particle scale(float scale) {
        quadSize *= scale;
        // Unlike the game, the bounding box is not resized through the base class.
        return this;
    }
}
