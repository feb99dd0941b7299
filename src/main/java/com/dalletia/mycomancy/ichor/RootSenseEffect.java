package com.dalletia.mycomancy.ichor;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Root Sense: a beneficial effect with no server-side behaviour of its own.
 */
public class RootSenseEffect extends MobEffect {

    public RootSenseEffect() {
        // Only the category and colour are set; nothing here acts on the carrier.
        super(MobEffectCategory.BENEFICIAL, 0x6B3FA0);
    }
}
