// Stand-in for Minecraft's net.minecraft.world.level.biome.Biomes: holds only the members Mycomancy calls.
package net.minecraft.world.level.biome;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    private static final Map<ResourceKey<Biome>, Biome> VANILLA = new LinkedHashMap<>();
    public static final ResourceKey<Biome> FOREST = register("forest", 0.7F, 0.8F);
    public static final ResourceKey<Biome> FLOWER_FOREST = register("flower_forest", 0.7F, 0.8F);
    public static final ResourceKey<Biome> BIRCH_FOREST = register("birch_forest", 0.6F, 0.6F);
    public static final ResourceKey<Biome> OLD_GROWTH_BIRCH_FOREST = register("old_growth_birch_forest", 0.6F, 0.6F);
    public static final ResourceKey<Biome> DARK_FOREST = register("dark_forest", 0.7F, 0.8F);
    public static final ResourceKey<Biome> WINDSWEPT_FOREST = register("windswept_forest", 0.2F, 0.3F);
    public static final ResourceKey<Biome> JUNGLE = register("jungle", 0.95F, 0.9F);
    public static final ResourceKey<Biome> SPARSE_JUNGLE = register("sparse_jungle", 0.95F, 0.8F);

    private Biomes() {}

    private static ResourceKey<Biome> register(String name, float temperature, float downfall) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
        VANILLA.put(key, new Biome(temperature, downfall));
        return key;
    }

    /** Fills a (server's) biome registry with the vanilla biomes above. */
    public static void bootstrap(Registry<Biome> registry) {
        // Minecraft's Biomes class holds only keys, and biome contents come from data. Here each
        // listed key is paired with a biome carrying only climate values. Each is registered on
        // call, skipping any key the registry already has.
        VANILLA.forEach((k, b) -> { if (!registry.containsKey(k.location())) registry.register(k, b); });
    }
}
