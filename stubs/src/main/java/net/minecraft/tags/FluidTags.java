// Stand-in for Minecraft's net.minecraft.tags.FluidTags: the vanilla tag keys the mod uses (members filled from tag JSON).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = create("water");
    public static final TagKey<Fluid> LAVA = create("lava");

    private FluidTags() {
    }

    private static TagKey<Fluid> create(String id) { return create(ResourceLocation.withDefaultNamespace(id)); }

    public static TagKey<Fluid> create(ResourceLocation id) { return TagKey.create(Registries.FLUID, id); }
}
