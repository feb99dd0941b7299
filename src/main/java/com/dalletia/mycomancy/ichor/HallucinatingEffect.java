package com.dalletia.mycomancy.ichor;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Harmful effect with no server-side behaviour of its own.
 */
public class HallucinatingEffect extends MobEffect {

    public HallucinatingEffect() {
        // Only the category and colour are set; nothing here acts on the carrier.
        super(MobEffectCategory.HARMFUL, 0x7B2FBE);
    }
}
