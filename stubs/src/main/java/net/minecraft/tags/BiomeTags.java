// Stand-in for Minecraft's net.minecraft.tags.BiomeTags: the vanilla tag keys the mod uses (members filled from tag JSON).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> IS_FOREST = create("is_forest");
    public static final TagKey<Biome> IS_TAIGA = create("is_taiga");

    private BiomeTags() {
    }

    private static TagKey<Biome> create(String id) { return create(ResourceLocation.withDefaultNamespace(id)); }

    public static TagKey<Biome> create(ResourceLocation id) { return TagKey.create(Registries.BIOME, id); }
}
