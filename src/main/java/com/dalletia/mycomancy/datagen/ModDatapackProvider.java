/*
 * Builds the datapack registry entries for world generation and enchantments. The static BUILDER
 * chains one bootstrap function per registry, and DatapackBuiltinEntriesProvider serialises what
 * they register. The stages depend on one another: placed features look up configured features by
 * key, and biome modifiers look up placed features. The keys are rebuilt through key() from the
 * same names in each stage, so a name must match across all three or getOrThrow fails. The oak
 * stump and each entry of FALLEN_TREES get one configured feature, one placed feature and one
 * biome modifier, all under the same path.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.OakStumpBlock;
import com.dalletia.mycomancy.item.ModEnchantments;
import com.dalletia.mycomancy.worldgen.AttachedToLogsDecorator;
import com.dalletia.mycomancy.worldgen.FallenTreeConfiguration;
import com.dalletia.mycomancy.worldgen.FallenTreeFeature;
import com.dalletia.mycomancy.worldgen.ModFeatures;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.data.worldgen.placement.PlacementUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.random.SimpleWeightedRandomList;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.stateproviders.WeightedStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TrunkVineDecorator;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.BlockPredicateFilter;
import net.minecraft.world.level.levelgen.placement.HeightmapPlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.RarityFilter;
import net.neoforged.neoforge.common.data.DatapackBuiltinEntriesProvider;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModDatapackProvider extends DatapackBuiltinEntriesProvider {
    /**
     * These three keys share the path "oak_stump" but belong to different registries, so they do
     * not collide.
     */
    private static final ResourceKey<ConfiguredFeature<?, ?>> OAK_STUMP_CONFIGURED = key(Registries.CONFIGURED_FEATURE, "oak_stump");
    private static final ResourceKey<PlacedFeature> OAK_STUMP_PLACED = key(Registries.PLACED_FEATURE, "oak_stump");
    private static final ResourceKey<BiomeModifier> OAK_STUMP_MODIFIER = key(NeoForgeRegistries.Keys.BIOME_MODIFIERS, "oak_stump");

    /**
     * Per-tree settings. log fills the trunk, sapling is used for the placement survival check,
     * minLength to maxLength is the trunk length range, stumpVines switches on TrunkVineDecorator,
     * and biomes is the tag the biome modifier targets.
     */
    private record FallenTree(String name, Block log, Block sapling, int minLength, int maxLength,
                              boolean stumpVines, TagKey<Biome> biomes) {}

    /**
     * name is the key path in all three registries, so it must be unique across this list. The two
     * birch entries share log and sapling and differ only in length range (5–8 against 5–15) and
     * biome tag.
     */
    private static final List<FallenTree> FALLEN_TREES = List.of(
            new FallenTree("fallen_oak_tree", Blocks.OAK_LOG, Blocks.OAK_SAPLING, 4, 7, true,
                    ModTags.HAS_FALLEN_OAK),
            new FallenTree("fallen_birch_tree", Blocks.BIRCH_LOG, Blocks.BIRCH_SAPLING, 5, 8, false,
                    ModTags.HAS_FALLEN_BIRCH),
            new FallenTree("fallen_super_birch_tree", Blocks.BIRCH_LOG, Blocks.BIRCH_SAPLING, 5, 15, false,
                    ModTags.HAS_FALLEN_SUPER_BIRCH),
            new FallenTree("fallen_spruce_tree", Blocks.SPRUCE_LOG, Blocks.SPRUCE_SAPLING, 6, 10, false,
                    ModTags.HAS_FALLEN_SPRUCE),
            new FallenTree("fallen_jungle_tree", Blocks.JUNGLE_LOG, Blocks.JUNGLE_SAPLING, 4, 11, true,
                    ModTags.HAS_FALLEN_JUNGLE));

    /**
     * Both values go straight into the AttachedToLogsDecorator that every fallen tree shares.
     */
    private static final float FALLEN_TREE_MUSHROOM_CHANCE = 0.1F;
    private static final int FALLEN_TREE_MIN_MUSHROOMS = 1;

    /**
     * RarityFilter.onAverageOnceEvery(n) lets a placement attempt through with probability 1/n. A
     * stump therefore has a 1 in 24 chance per attempt, and each fallen tree type separately has a
     * 1 in 9 chance.
     */
    private static final int OAK_STUMP_RARITY = 24;
    private static final int FALLEN_TREE_RARITY = 9;

    /**
     * Entries are bootstrapped registry by registry in this order, which lets later stages look up
     * keys registered by earlier ones.
     */
    private static final RegistrySetBuilder BUILDER = new RegistrySetBuilder()
            .add(Registries.CONFIGURED_FEATURE, ModDatapackProvider::configuredFeatures)
            .add(Registries.PLACED_FEATURE, ModDatapackProvider::placedFeatures)
            .add(NeoForgeRegistries.Keys.BIOME_MODIFIERS, ModDatapackProvider::biomeModifiers)
            .add(Registries.ENCHANTMENT, ModEnchantments::bootstrap);

    public ModDatapackProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        // The mod id set limits the written output to entries in the "mycomancy" namespace.
        super(output, registries, BUILDER, Set.of("mycomancy"));
    }

    private static void configuredFeatures(BootstrapContext<ConfiguredFeature<?, ?>> context) {
        // Each of the four horizontal facings is added with weight 1, so every placed stump faces
        // one of them with a 1/4 chance.
        SimpleWeightedRandomList.Builder<BlockState> facings = SimpleWeightedRandomList.builder();

        for (Direction facing : Direction.Plane.HORIZONTAL) {
            facings.add(ModBlocks.OAK_STUMP.get().defaultBlockState().setValue(OakStumpBlock.FACING, facing), 1);
        }

        context.register(OAK_STUMP_CONFIGURED, new ConfiguredFeature<>(Feature.SIMPLE_BLOCK,
                new SimpleBlockConfiguration(new WeightedStateProvider(facings))));

        // A single decorator list is built once and reused by every fallen tree. The 2:1 weighting
        // picks a red mushroom about two times in three and a brown mushroom about one time in
        // three.
        List<TreeDecorator> mushrooms = List.of(new AttachedToLogsDecorator(FALLEN_TREE_MUSHROOM_CHANCE,
                new WeightedStateProvider(SimpleWeightedRandomList.<BlockState>builder()
                        .add(Blocks.RED_MUSHROOM.defaultBlockState(), 2)
                        .add(Blocks.BROWN_MUSHROOM.defaultBlockState(), 1)),
                List.of(Direction.UP), FALLEN_TREE_MIN_MUSHROOMS));

        // UniformInt.of is inclusive at both ends, so the oak trunk length is drawn from 4 to 7.
        // Trees without stumpVines get an empty trunk decorator list.
        for (FallenTree tree : FALLEN_TREES) {
            context.register(key(Registries.CONFIGURED_FEATURE, tree.name()), new ConfiguredFeature<>(
                    ModFeatures.FALLEN_TREE.get(),
                    new FallenTreeConfiguration(BlockStateProvider.simple(tree.log()),
                            UniformInt.of(tree.minLength(), tree.maxLength()),
                            tree.stumpVines() ? List.of(TrunkVineDecorator.INSTANCE) : List.of(),
                            mushrooms)));
        }
    }

    private static void placedFeatures(BootstrapContext<PlacedFeature> context) {
        // This lookup resolves the keys registered by configuredFeatures.
        HolderGetter<ConfiguredFeature<?, ?>> configured = context.lookup(Registries.CONFIGURED_FEATURE);

        // The modifiers run in order: the rarity roll, a random spread within the chunk, a drop to
        // the highest motion-blocking non-leaf block, a check that the block one below (offset
        // 0,-1,0) is one of the five listed ground blocks, and finally a biome check.
        context.register(OAK_STUMP_PLACED, new PlacedFeature(configured.getOrThrow(OAK_STUMP_CONFIGURED), List.of(
                RarityFilter.onAverageOnceEvery(OAK_STUMP_RARITY),
                InSquarePlacement.spread(),
                HeightmapPlacement.onHeightmap(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES),
                BlockPredicateFilter.forPredicate(BlockPredicate.matchesBlocks(
                        new Vec3i(0, -1, 0),
                        new Block[]{Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.PODZOL,
                                Blocks.COARSE_DIRT, Blocks.ROOTED_DIRT})),
                BiomeFilter.biome())));

        // Fallen trees replace the fixed ground list with a sapling survival check, so each tree
        // only generates where its own sapling could stay. getOrThrow fails here if the name has
        // no configured feature.
        for (FallenTree tree : FALLEN_TREES) {
            context.register(key(Registries.PLACED_FEATURE, tree.name()), new PlacedFeature(
                    configured.getOrThrow(key(Registries.CONFIGURED_FEATURE, tree.name())), List.of(
                    RarityFilter.onAverageOnceEvery(FALLEN_TREE_RARITY),
                    InSquarePlacement.spread(),
                    HeightmapPlacement.onHeightmap(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES),
                    PlacementUtils.filteredByBlockSurvival(tree.sapling()),
                    BiomeFilter.biome())));
        }
    }

    /**
     * Each modifier adds its placed feature to the VEGETAL_DECORATION step of every biome in the
     * target tag.
     */
    private static void biomeModifiers(BootstrapContext<BiomeModifier> context) {
        HolderGetter<Biome> biomes = context.lookup(Registries.BIOME);
        // The stump goes into every biome in the vanilla forest tag, while each fallen tree uses
        // its own ModTags biome tag.
        HolderSet.Named<Biome> forests = biomes.getOrThrow(BiomeTags.IS_FOREST);
        HolderGetter<PlacedFeature> placed = context.lookup(Registries.PLACED_FEATURE);

        context.register(OAK_STUMP_MODIFIER, new BiomeModifiers.AddFeaturesBiomeModifier(forests,
                HolderSet.direct(placed.getOrThrow(OAK_STUMP_PLACED)),
                GenerationStep.Decoration.VEGETAL_DECORATION));

        for (FallenTree tree : FALLEN_TREES) {
            context.register(key(NeoForgeRegistries.Keys.BIOME_MODIFIERS, tree.name()),
                    new BiomeModifiers.AddFeaturesBiomeModifier(biomes.getOrThrow(tree.biomes()),
                            HolderSet.direct(placed.getOrThrow(key(Registries.PLACED_FEATURE, tree.name()))),
                            GenerationStep.Decoration.VEGETAL_DECORATION));
        }
    }

    /**
     * The registry key fixes T, so a single helper builds typed keys in the mod namespace for any
     * registry.
     */
    private static <T> ResourceKey<T> key(ResourceKey<? extends Registry<T>> registry, String name) {
        return ResourceKey.create(registry, ResourceLocation.fromNamespaceAndPath("mycomancy", name));
    }
}
