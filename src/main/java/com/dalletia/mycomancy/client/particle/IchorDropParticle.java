package com.dalletia.mycomancy.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/** Amber drop of ichor that falls from decay pits, seeps and drained mobs. */
public class IchorDropParticle extends SporeMoteParticle {
    protected IchorDropParticle(ClientLevel level, SpriteSet sprites, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
        super(level, sprites, x, y, z, xSpeed, ySpeed, zSpeed);
        // 20 to 40 ticks: a drop falls out of sight within two seconds.
        this.lifetime = Mth.randomBetweenInclusive(level.random, 20, 40);
        // Falls like a liquid drop and slows a little sideways.
        this.gravity = 0.6F;
        this.friction = 0.98F;
        this.setColor(0.85F, 0.55F, 0.12F);
        this.setAlpha(0.9F);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new IchorDropParticle(level, sprites, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}
