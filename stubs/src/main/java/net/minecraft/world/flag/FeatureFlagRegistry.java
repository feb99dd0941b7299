// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagRegistry: holds only the members Mycomancy calls.
package net.minecraft.world.flag;

public final class FeatureFlagRegistry {
    FeatureFlagRegistry() {}
    public FeatureFlagSet allFlags() { return FeatureFlagSet.ALL; }
}
