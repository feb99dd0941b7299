// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: holds only the members Mycomancy calls (providers by type; live particles ticked each client tick).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Each type gets one fixed sprite here, while the game fills sprite sets from the
        // particle's definition on resource load.
        providers.put(type, registration.create(new Sprites(type)));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Minecraft mc = Minecraft.getInstance();
        if (provider == null || mc.level == null) return null;
        Particle particle = provider.createParticle(options, mc.level, x, y, z, dx, dy, dz);
        // No cap on live particles here; the game drops the oldest beyond a limit per render type.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public List<Particle> particles() {
        return particles;
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** The sprites of one particle type: a single sprite named after the type. */
    private static final class Sprites implements SpriteSet {
        private final TextureAtlasSprite sprite;

        Sprites(ParticleType<?> type) {
            this.sprite = new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("textures/atlas/particles.png"),
                    ResourceLocation.withDefaultNamespace("particle/" + System.identityHashCode(type)));
        }

        public TextureAtlasSprite get(int age, int lifetime) {
            return sprite;
        }

        public TextureAtlasSprite get(RandomSource random) {
            return sprite;
        }
    }
}
