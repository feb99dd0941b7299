// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet: holds only the members Mycomancy calls.
package net.minecraft.world.flag;

/** Every feature is enabled in the stand-in. */
public final class FeatureFlagSet {
    public static final FeatureFlagSet ALL = new FeatureFlagSet();

    private FeatureFlagSet() {}
}
