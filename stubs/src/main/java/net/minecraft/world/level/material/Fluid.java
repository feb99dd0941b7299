// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: holds only the members Mycomancy calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** A fluid kind; water and lava belong to the vanilla tag of their own name. */
public class Fluid {
    private final String tagName;
    private final boolean source;
    private final FluidState defaultState;

    Fluid(String tagName, boolean source) { this.tagName = tagName; this.source = source; this.defaultState = new FluidState(this); }

    public FluidState defaultFluidState() { return defaultState; }
    public boolean isSource(FluidState state) { return source; }
    public boolean is(TagKey<Fluid> tag) { return tagName != null && tag.location().getNamespace().equals("minecraft") && tag.location().getPath().equals(tagName); }
}
