// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlags: holds only the members Mycomancy calls.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry();
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.ALL;

    private FeatureFlags() {}
}
