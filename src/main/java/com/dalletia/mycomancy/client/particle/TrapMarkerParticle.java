package com.dalletia.mycomancy.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * A brief, pale mote marking a trap. It lives well under a second, holding full alpha for the first half
 * of its life and fading out over the second half.
 */
public class TrapMarkerParticle extends SporeMoteParticle {
    /**
     * Peak alpha, held for the first half of the life.
     */
    private static final float FROM_ALPHA = 0.9F;

    private TrapMarkerParticle(ClientLevel level, SpriteSet sprites, double x, double y, double z, double dx, double dy, double dz) {
        super(level, sprites, x, y, z, dx, dy, dz);
        // 10 to 16 ticks, half a second to 0.8 seconds.
        this.lifetime = Mth.randomBetweenInclusive(level.random, 10, 16);
        this.gravity = 0.0F; // neither falls nor rises
        // Scales the sprite to between 60% and 100% of its default size.
        this.quadSize *= 0.6F + level.random.nextFloat() * 0.4F;
        this.setColor(0.78F, 0.8F, 0.62F); // the same pale tone as drifting spores
        this.setAlpha(FROM_ALPHA);
    }

    @Override
    public void tick() {
        // Ageing happens in super.tick, so the fade below already uses this tick's age.
        super.tick();
        // With lifetime 12 and age 9, fade is 0.75 and alpha is 0.9 * (1 - 0.5) = 0.45.
        float fade = (float) this.age / (float) this.lifetime;
        // visible early, then thins out to nothing
        this.setAlpha(fade < 0.5F ? FROM_ALPHA : FROM_ALPHA * (1.0F - (fade - 0.5F) * 2.0F));
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz) {
            // The incoming speed passes through unchanged. The base constructor keeps it exact and
            // undamped.
            return new TrapMarkerParticle(level, this.sprites, x, y, z, dx, dy, dz);
        }
    }
}
