/*
 * Registers the mod's particle types in a deferred register under the mycomancy namespace. Each
 * type is a SimpleParticleType that carries no extra data. The ones made through simple obey the
 * client's particle setting, while the one made through insistent passes true and overrides it.
 * The holders resolve only after PARTICLE_TYPES has been registered on the mod event bus.
 */
package com.dalletia.mycomancy.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "mycomancy");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ICHOR_DROP =
            simple("ichor_drop");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPORE_DRIFT =
            simple("spore_drift");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HYPHAL_PULSE =
            simple("hyphal_pulse");
    /** Ignores the particle limiter, so it is always shown. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TRAP_MARKER =
            insistent("trap_marker");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CORRUPTION =
            simple("corruption");

    /**
     * Passing false leaves the particle subject to the client's particle limit, so it may be
     * skipped at reduced particle settings.
     */
    private static DeferredHolder<ParticleType<?>, SimpleParticleType> simple(String name) {
        return PARTICLE_TYPES.register(name, () -> new SimpleParticleType(false));
    }

    private static DeferredHolder<ParticleType<?>, SimpleParticleType> insistent(String name) {
        return PARTICLE_TYPES.register(name, () -> new SimpleParticleType(true));
    }
}
