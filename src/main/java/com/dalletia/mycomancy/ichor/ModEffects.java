/*
 * Registers the mod's five mob effects under the mycomancy namespace through one deferred
 * register. Two of them are IchorModifierEffect instances whose per-level values feed the ichor
 * bounds.
 */
package com.dalletia.mycomancy.ichor;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {
    /**
     * The holders below resolve only after this register is attached to the mod event bus.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "mycomancy");

    /** Ichor surge: extra max ichor. */
    public static final DeferredHolder<MobEffect, IchorModifierEffect> ICHOR_SURGE = MOB_EFFECTS.register(
            "ichor_surge", () -> new IchorModifierEffect(MobEffectCategory.BENEFICIAL, 0x7B35CC, 25, 0));

    /** Ichor lock: raises the ichor floor. */
    public static final DeferredHolder<MobEffect, IchorModifierEffect> ICHOR_LOCK = MOB_EFFECTS.register(
            "ichor_lock", () -> new IchorModifierEffect(MobEffectCategory.NEUTRAL, 0x4A2080, 0, 10));

    /**
     * Constructor references create each effect lazily when registration runs, not when this class
     * loads.
     */
    public static final DeferredHolder<MobEffect, HallucinatingEffect> HALLUCINATING = MOB_EFFECTS.register(
            "hallucinating", HallucinatingEffect::new);

    public static final DeferredHolder<MobEffect, RootSenseEffect>
            ROOT_SENSE = MOB_EFFECTS.register("root_sense", RootSenseEffect::new);

    /** Antifungal: the next grown piece comes off. */
    public static final DeferredHolder<MobEffect, AntifungalEffect>
            ANTIFUNGAL = MOB_EFFECTS.register("antifungal", AntifungalEffect::new);
}
