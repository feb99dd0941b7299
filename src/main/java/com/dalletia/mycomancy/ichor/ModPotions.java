/*
 * Registers a single antifungal potion that carries the antifungal effect.
 */
package com.dalletia.mycomancy.ichor;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModPotions {
    public static final DeferredRegister<Potion> POTIONS =
            DeferredRegister.create(Registries.POTION, "mycomancy");

    /**
     * Duration 1 and amplifier 0; the effect is instant, so it acts once when applied rather than
     * over time.
     */
    public static final DeferredHolder<Potion, Potion> ANTIFUNGAL = POTIONS.register(
            "antifungal", () -> new Potion(new MobEffectInstance(ModEffects.ANTIFUNGAL, 1, 0)));
}
