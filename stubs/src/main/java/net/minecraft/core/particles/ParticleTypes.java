// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: holds only the members Mycomancy calls.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType MYCELIUM = simple("mycelium");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType SCULK_SOUL = simple("sculk_soul");
    public static final SimpleParticleType ASH = simple("ash");
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false) {});
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false) {});

    private ParticleTypes() {}

    private static SimpleParticleType simple(String name) { return register(name, new SimpleParticleType(false)); }
    private static <T extends ParticleType<?>> T register(String name, T type) { return Registry.register(BuiltInRegistries.PARTICLE_TYPE, "minecraft:" + name, type); }
}
