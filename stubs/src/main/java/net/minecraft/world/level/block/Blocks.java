// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: holds only the members Mycomancy calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().noLootTable().air().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5f, 6f).requiresCorrectToolForDrops()));
    /**
     * A plain Block without random ticks or a snowy state, whereas the game's grass block spreads
     * onto dirt and turns back to dirt when covered.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6f).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5f).sound(SoundType.GRAVEL)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5f).sound(SoundType.GRAVEL)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().strength(0.5f).sound(SoundType.GRAVEL)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(Properties.of().strength(0.5f).sound(SoundType.ROOTED_DIRT)));
    public static final Block MUD = register("mud", new Block(Properties.of().strength(0.5f).sound(SoundType.MUD)));
    public static final Block PACKED_MUD = register("packed_mud", new Block(Properties.of().strength(1f, 3f).sound(SoundType.MUD)));
    public static final Block CLAY = register("clay", new Block(Properties.of().strength(0.6f).sound(SoundType.GRAVEL)));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of().strength(0.6f).randomTicks().sound(SoundType.GRAVEL)));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().strength(0.65f).sound(SoundType.GRASS)));
    /**
     * Random ticks are enabled, but this is a plain Block, so unlike the game's mycelium it never
     * spreads onto dirt.
     */
    public static final Block MYCELIUM = register("mycelium", new Block(Properties.of().strength(0.6f).randomTicks().sound(SoundType.GRASS)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().strength(0.1f).sound(SoundType.MOSS)));
    public static final Block MOSS_CARPET = register("moss_carpet", new CarpetBlock(Properties.of().strength(0.1f).sound(SoundType.MOSS_CARPET)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1f, 3600000f).noLootTable()));
    public static final Block SAND = register("sand", new Sand(Properties.of().strength(0.5f).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new Sand(Properties.of().strength(0.6f).sound(SoundType.GRAVEL)));
    /**
     * Built as this file's Sand falling block; the game's concrete powder also hardens into
     * concrete when it touches water, which this stub does not.
     */
    public static final Block BROWN_CONCRETE_POWDER = register("brown_concrete_powder", new Sand(Properties.of().strength(0.5f).sound(SoundType.SAND)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2f, 6f).requiresCorrectToolForDrops()));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Properties.of().strength(2f, 6f).requiresCorrectToolForDrops()));
    public static final Block DEEPSLATE = register("deepslate", new RotatedPillarBlock(Properties.of().strength(3f, 6f).requiresCorrectToolForDrops()));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(Properties.of().strength(3.5f, 6f).requiresCorrectToolForDrops()));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", new Block(Properties.of().strength(3.5f, 6f).requiresCorrectToolForDrops()));
    public static final Block TUFF = register("tuff", new Block(Properties.of().strength(1.5f, 6f).requiresCorrectToolForDrops()));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", new Block(Properties.of().strength(1.25f, 4.2f).requiresCorrectToolForDrops()));
    public static final Block BROWN_TERRACOTTA = register("brown_terracotta", new Block(Properties.of().strength(1.25f, 4.2f).requiresCorrectToolForDrops()));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(Properties.of().strength(1.5f, 3f).noOcclusion().dynamicShape()));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of().strength(30f, 1200f).requiresCorrectToolForDrops()));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", new Block(Properties.of().strength(3f, 3f).requiresCorrectToolForDrops()));
    public static final Block BONE_BLOCK = register("bone_block", new RotatedPillarBlock(Properties.of().strength(2f).requiresCorrectToolForDrops().sound(SoundType.BONE_BLOCK)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2f, 3f).sound(SoundType.WOOD)));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Properties.of().strength(2f).sound(SoundType.WOOD)));
    public static final Block SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(Properties.of().strength(2f).sound(SoundType.WOOD)));
    public static final Block BIRCH_LOG = register("birch_log", new RotatedPillarBlock(Properties.of().strength(2f).sound(SoundType.WOOD)));
    public static final Block JUNGLE_LOG = register("jungle_log", new RotatedPillarBlock(Properties.of().strength(2f).sound(SoundType.WOOD)));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new RotatedPillarBlock(Properties.of().strength(2f).sound(SoundType.WOOD)));
    public static final Block STRIPPED_MANGROVE_LOG = register("stripped_mangrove_log", new RotatedPillarBlock(Properties.of().strength(2f).sound(SoundType.WOOD)));
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", new Block(Properties.of().strength(0.7f).noOcclusion().sound(SoundType.MANGROVE_ROOTS)));
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", new RotatedPillarBlock(Properties.of().strength(0.7f).sound(SoundType.MUD)));
    /**
     * Plant adds no STAGE property and no tree growth, so these saplings never grow, unlike the
     * game's saplings.
     */
    public static final Block OAK_SAPLING = register("oak_sapling", new Plant(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new Plant(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block BIRCH_SAPLING = register("birch_sapling", new Plant(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", new Plant(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", new Propagule(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block SHORT_GRASS = register("short_grass", new Plant(Properties.of().replaceable().noCollission().instabreak().sound(SoundType.GRASS).offsetType(BlockBehaviour.OffsetType.XYZ)));
    public static final Block FERN = register("fern", new Plant(Properties.of().replaceable().noCollission().instabreak().sound(SoundType.GRASS).offsetType(BlockBehaviour.OffsetType.XYZ)));
    /**
     * Through BushBlock this accepts only dirt-tagged blocks or farmland below, while the game's
     * dead bush also stands on sand and terracotta.
     */
    public static final Block DEAD_BUSH = register("dead_bush", new Plant(Properties.of().replaceable().noCollission().instabreak().sound(SoundType.GRASS)));
    /**
     * As a Plant the mushroom needs dirt-tagged ground or farmland; the game's mushroom also
     * survives on other solid blocks in low light and spreads.
     */
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Plant(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS).lightLevel(s -> 1)));
    public static final Block RED_MUSHROOM = register("red_mushroom", new Plant(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    /**
     * The game's mushroom blocks carry six face properties; these plain Blocks have none.
     */
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(Properties.of().strength(0.2f).sound(SoundType.WOOD)));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", new Block(Properties.of().strength(0.2f).sound(SoundType.WOOD)));
    public static final Block MUSHROOM_STEM = register("mushroom_stem", new Block(Properties.of().strength(0.2f).sound(SoundType.WOOD)));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(Properties.of().strength(1f).sound(SoundType.SHROOMLIGHT).lightLevel(s -> 15)));
    public static final Block SPORE_BLOSSOM = register("spore_blossom", new Block(Properties.of().instabreak().noCollission()));
    public static final Block GLOW_LICHEN = register("glow_lichen", new Lichen(Properties.of().replaceable().noCollission().strength(0.2f).lightLevel(s -> 7)));
    public static final Block HANGING_ROOTS = register("hanging_roots", new Waterloggable(Properties.of().replaceable().noCollission().instabreak().sound(SoundType.ROOTED_DIRT)));
    /**
     * Only BERRIES is declared and no light level is set, whereas the game's cave vines glow at
     * level 14 when they bear berries.
     */
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new Vines(Properties.of().noCollission().instabreak().randomTicks()));
    public static final Block KELP = register("kelp", new Block(Properties.of().noCollission().randomTicks().instabreak()));
    public static final Block KELP_PLANT = register("kelp_plant", new Block(Properties.of().noCollission().instabreak()));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP)));
    public static final Block CARROTS = register("carrots", new CropBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP)));
    public static final Block BEETROOTS = register("beetroots", new BeetrootBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP)));
    /**
     * A plain Block, so unlike the game's budding amethyst it grows no amethyst buds.
     */
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", new Block(Properties.of().randomTicks().strength(1.5f).requiresCorrectToolForDrops()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5f).sound(SoundType.WOOD)));
    public static final Block ANVIL = register("anvil", new AnvilBlock(Properties.of().requiresCorrectToolForDrops().strength(5f, 1200f).noOcclusion()));
    public static final Block BREWING_STAND = register("brewing_stand", new BrewingStandBlock(Properties.of().requiresCorrectToolForDrops().strength(0.5f).noOcclusion()));
    public static final Block HOPPER = register("hopper", new HopperBlock(Properties.of().requiresCorrectToolForDrops().strength(3f, 4.8f).noOcclusion()));
    /**
     * Spawner, trial spawner and vault are plain Blocks here with no block entity, so nothing
     * spawns and nothing is stored.
     */
    public static final Block SPAWNER = register("spawner", new Block(Properties.of().requiresCorrectToolForDrops().strength(5f).noOcclusion()));
    public static final Block TRIAL_SPAWNER = register("trial_spawner", new Block(Properties.of().strength(50f).noOcclusion()));
    public static final Block VAULT = register("vault", new Block(Properties.of().strength(50f).noOcclusion()));
    /**
     * A plain Block with no block entity, unlike the game's moving piston, which holds the block
     * being pushed.
     */
    public static final Block MOVING_PISTON = register("moving_piston", new Block(Properties.of().forceSolidOn().strength(-1f).dynamicShape().noLootTable().noOcclusion()));
    /**
     * No AXIS property, unlike the game's portal block.
     */
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(Properties.of().noCollission().randomTicks().strength(-1f).lightLevel(s -> 11)));
    public static final Block WATER = register("water", new LiquidBlock(Properties.of().replaceable().noCollission().strength(100f).noLootTable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Properties.of().replaceable().noCollission().strength(100f).lightLevel(s -> 15).noLootTable()));
    public static final Block PISTON = register("piston", new PistonBaseBlock(Properties.of().strength(1.5f)));
    public static final Block PISTON_HEAD = register("piston_head", new PistonHeadBlock(Properties.of().strength(1.5f).noLootTable()));
    public static final Block COPPER_BLOCK = register("copper_block", new Block(Properties.of().strength(3f, 6f).requiresCorrectToolForDrops()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.of().strength(1.5f, 6f).requiresCorrectToolForDrops()));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(Properties.of().strength(1.5f, 6f).requiresCorrectToolForDrops()));
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of().strength(0.4f).requiresCorrectToolForDrops()));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", new Block(Properties.of().strength(0.4f).randomTicks().requiresCorrectToolForDrops()));
    public static final Block WARPED_NYLIUM = register("warped_nylium", new Block(Properties.of().strength(0.4f).randomTicks().requiresCorrectToolForDrops()));
    public static final Block CRIMSON_FUNGUS = register("crimson_fungus", new Block(Properties.of().instabreak().noCollission().sound(SoundType.FUNGUS)));
    public static final Block WARPED_FUNGUS = register("warped_fungus", new Block(Properties.of().instabreak().noCollission().sound(SoundType.FUNGUS)));
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", new RotatedPillarBlock(Properties.of().strength(0.3f).lightLevel(s -> 15)));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().instabreak().lightLevel(s -> 14)));
    /**
     * A plain Block, so it outputs no redstone signal, unlike the game's redstone block, which
     * powers neighbours at strength 15.
     */
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().strength(5f, 6f).requiresCorrectToolForDrops()));

    private static <B extends Block> B register(String name, B block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }

    /** Glow lichen: one flag per face it covers. */
    private static final class Lichen extends Block {
        Lichen(Properties properties) {
            super(properties);
            BlockState s = defaultBlockState();
            for (BooleanProperty p : List.of(BlockStateProperties.UP, BlockStateProperties.DOWN, BlockStateProperties.NORTH,
                    BlockStateProperties.EAST, BlockStateProperties.SOUTH, BlockStateProperties.WEST, BlockStateProperties.WATERLOGGED)) {
                s = s.setValue(p, false);
            }
            registerDefaultState(s);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.UP, BlockStateProperties.DOWN, BlockStateProperties.NORTH, BlockStateProperties.EAST,
                    BlockStateProperties.SOUTH, BlockStateProperties.WEST, BlockStateProperties.WATERLOGGED);
        }
    }

    private static final class Vines extends Block {
        Vines(Properties properties) {
            super(properties);
            registerDefaultState(defaultBlockState().setValue(BlockStateProperties.BERRIES, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.BERRIES);
        }
    }

    private static class Waterloggable extends Block {
        Waterloggable(Properties properties) {
            super(properties);
            registerDefaultState(defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.WATERLOGGED);
        }
    }

    /**
     * Only WATERLOGGED and HANGING are declared; the game's propagule also has AGE and STAGE
     * properties.
     */
    private static final class Propagule extends Waterloggable {
        Propagule(Properties properties) {
            super(properties);
            registerDefaultState(defaultBlockState().setValue(BlockStateProperties.HANGING, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.WATERLOGGED, BlockStateProperties.HANGING);
        }
    }

    private static final class Sand extends FallingBlock {
        Sand(Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<Sand> codec() {
            return simpleCodec(Sand::new);
        }
    }

    private static final class Plant extends BushBlock {
        Plant(Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<Plant> codec() {
            return simpleCodec(Plant::new);
        }
    }
}
