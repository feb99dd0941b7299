package com.dalletia.mycomancy.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/** Pale pulse that bursts from a fungal core as it wakes and builds, and fades as it spreads. */
public class HyphalPulseParticle extends SporeMoteParticle {
    protected HyphalPulseParticle(ClientLevel level, SpriteSet sprites, double x, double y, double z,
                                  double xSpeed, double ySpeed, double zSpeed) {
        super(level, sprites, x, y, z, xSpeed, ySpeed, zSpeed);
        // 15 to 30 ticks, so the burst is brief.
        this.lifetime = Mth.randomBetweenInclusive(level.random, 15, 30);
        this.gravity = 0.0F;
        // The spread slows quickly, so the pulse hangs near the core.
        this.friction = 0.85F;
        this.setColor(0.95F, 0.75F, 0.4F);
        this.setAlpha(0.7F);
    }

    @Override
    public void tick() {
        super.tick();
        // Fades out over its life.
        this.setAlpha(0.7F * (1.0F - (float) this.age / this.lifetime));
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new HyphalPulseParticle(level, sprites, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}
