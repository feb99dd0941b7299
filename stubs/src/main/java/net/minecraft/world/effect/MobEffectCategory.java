// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory: holds only the members Mycomancy calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
