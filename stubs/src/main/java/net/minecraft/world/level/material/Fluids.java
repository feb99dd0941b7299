// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: holds only the members Mycomancy calls.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(null, false);
    public static final Fluid WATER = new Fluid("water", true);
    public static final Fluid FLOWING_WATER = new Fluid("water", false);
    public static final Fluid LAVA = new Fluid("lava", true);
    public static final Fluid FLOWING_LAVA = new Fluid("lava", false);

    private Fluids() {}
}
