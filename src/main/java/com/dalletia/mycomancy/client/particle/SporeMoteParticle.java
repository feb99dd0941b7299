/*
 * Defines a small translucent sprite particle with no collision and no drag, plus two providers
 * that build it differently. Each provider calls the protected constructor, which picks a random
 * sprite from the set and fixes the velocity. The provider then overwrites lifetime, gravity,
 * size, colour and alpha on the new instance.
 */
package com.dalletia.mycomancy.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * Shared base for the spore motes: a small translucent sprite without collision that keeps its speed.
 * Lifetime, gravity, colour and size are set by the providers, so settling spores and rising corruption both use it.
 */
public class SporeMoteParticle extends TextureSheetParticle {
    protected SporeMoteParticle(ClientLevel level, SpriteSet sprites, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.pickSprite(sprites);
        this.setSize(0.01F, 0.01F);
        this.hasPhysics = false;
        // A friction of 1.0 leaves the velocity undamped each tick, so only gravity changes the
        // speed.
        this.friction = 1.0F;
        // The superclass constructor jitters and rescales the speeds it is given, so reassigning
        // them keeps exactly the values passed in.
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Pale mote that drifts and settles: idle spores. */
    public static class SporeDrift implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public SporeDrift(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            // The extra downward 0.002 makes a mote spawned with zero velocity still settle.
            SporeMoteParticle p = new SporeMoteParticle(level, sprites, x, y, z, xSpeed, ySpeed - 0.002D, zSpeed);
            p.lifetime = Mth.randomBetweenInclusive(level.random, 60, 120);
            // Vanilla ticking subtracts 0.04 × gravity from the vertical speed, here 0.00016 per
            // tick: a slow sink.
            p.gravity = 0.004F;
            // Scales the default size by a factor in [0.5, 1.0).
            p.quadSize *= 0.5F + level.random.nextFloat() * 0.5F;
            p.setColor(0.78F, 0.8F, 0.62F);
            p.setAlpha(0.85F);
            return p;
        }
    }

    /** Faint purple wisp that rises: corruption. */
    public static class Corruption implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Corruption(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            SporeMoteParticle p = new SporeMoteParticle(level, sprites, x, y, z, xSpeed, ySpeed + 0.01D, zSpeed);
            p.lifetime = Mth.randomBetweenInclusive(level.random, 30, 60);
            // Negative gravity adds 0.00024 to the vertical speed each tick, so the wisp
            // accelerates upward.
            p.gravity = -0.006F;
            // Overrides the base's undamped friction: after 30 ticks, 0.96^30 ≈ 0.29 of the speed
            // remains.
            p.friction = 0.96F;
            p.quadSize *= 0.7F + level.random.nextFloat() * 0.6F;
            p.setColor(0.61F, 0.31F, 0.8F);
            p.setAlpha(0.2F);
            return p;
        }
    }
}
