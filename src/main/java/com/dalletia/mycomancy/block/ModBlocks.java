/*
 * Registers the mod's blocks with a NeoForge DeferredRegister under the "mycomancy" namespace, and
 * each public field holds a DeferredBlock handle. The block is built by its supplier lambda only
 * when the register fires during registry setup, so get() on any handle must wait until BLOCKS has
 * been attached to the mod event bus and registration has run. Each Properties chain sets
 * hardness, explosion resistance, sound, collision, occlusion and light level. Light lambdas
 * receive the BlockState, so some depend on block state: the dream volva gives 7 when OCCUPIED and
 * 3 otherwise, and the gorged cap gives 2 + FILL * 2, so a FILL of 3 yields 8. The inoculated log
 * refers to four mushroom fields through lambdas, so those fields are read only when the log asks
 * for them, not while this class is loading.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.sclerotia.SclerotiaBlock;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block registrations.
 */
public class ModBlocks {

    private static final int GLOW_LICHEN_LIGHT = 7;

    // Deferred block registry
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("mycomancy");

    // Mushroom blocks
    public static final DeferredBlock<MushroomClusterBlock> PORTOBELLO_MUSHROOM_BUD = BLOCKS.register(
            "portobello_mushroom_bud",
            () -> new MushroomClusterBlock(
                    BlockBehaviour.Properties.of().instabreak().sound(SoundType.GRASS).noOcclusion().noCollission(),
                    6.0, 4.0, 12.0, 4.0
            )
    );

    /**
     * Passes the same four numeric arguments as the portobello bud above, so both buds get
     * identical values from that constructor. The mature forms below call the one-argument
     * constructor instead. Keep the two buds in step unless they are meant to differ.
     */
    public static final DeferredBlock<MushroomClusterBlock> ENOKI_MUSHROOM_BUD = BLOCKS.register(
            "enoki_mushroom_bud",
            () -> new MushroomClusterBlock(
                    BlockBehaviour.Properties.of().instabreak().sound(SoundType.GRASS).noOcclusion().noCollission(),
                    6.0, 4.0, 12.0, 4.0
            )
    );

    /**
     * The mature stage that the portobello bud pairs with. The inoculated log reaches it through a
     * MushroomVariant supplier, so renaming or removing this field means changing that list as
     * well.
     */
    public static final DeferredBlock<MushroomClusterBlock> PORTOBELLO_MUSHROOM = BLOCKS.register(
            "portobello_mushroom",
            () -> new MushroomClusterBlock(
                    BlockBehaviour.Properties.of().instabreak().sound(SoundType.GRASS).noOcclusion().noCollission()
            )
    );

    /**
     * The mature enoki, paired with ENOKI_MUSHROOM_BUD in the inoculated log's variant list. Its
     * properties match the portobello: it breaks instantly, has no collision and does not occlude.
     */
    public static final DeferredBlock<MushroomClusterBlock> ENOKI_MUSHROOM = BLOCKS.register(
            "enoki_mushroom",
            () -> new MushroomClusterBlock(
                    BlockBehaviour.Properties.of().instabreak().sound(SoundType.GRASS).noOcclusion().noCollission()
            )
    );

    // Mycena Lazulina — florescent mushroom
    public static final DeferredBlock<MycenaLazulinaBlock> LAZULINA = BLOCKS.register(
            "lazulina",
            () -> new MycenaLazulinaBlock(
                    BlockBehaviour.Properties.of().instabreak().sound(SoundType.GRASS).noOcclusion().noCollission().lightLevel(s -> 9)
            )
    );
    /**
     * randomTicks() is what makes the game send random ticks to this block at all; without it, any
     * random-tick behaviour in BuddingLazulinaBlock never runs. The single-argument strength(1.5f)
     * sets both hardness and explosion resistance to 1.5.
     */
    public static final DeferredBlock<BuddingLazulinaBlock> BUDDING_LAZULINA = BLOCKS.register(
            "budding_lazulina",
            () -> new BuddingLazulinaBlock(
                    BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.WOOD).randomTicks()
            )
    );

    // Cored oak log
    public static final DeferredBlock<OakStumpBlock> OAK_STUMP = BLOCKS.register(
            "oak_stump",
            () -> new OakStumpBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).sound(SoundType.WOOD).noOcclusion()
            )
    );
    /**
     * Uses the same properties as the oak stump above, with hardness and resistance 2.0 and wood
     * sound, so the two stumps take the same time to break. noOcclusion() stops the block from
     * hiding neighbouring faces, which a model smaller than a full cube needs to avoid gaps.
     */
    public static final DeferredBlock<FungalStumpBlock> FUNGAL_STUMP = BLOCKS.register(
            "fungal_stump",
            () -> new FungalStumpBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).sound(SoundType.WOOD).noOcclusion()
            )
    );

    /**
     * With a hardness of 0.5 it breaks quickly by hand. noOcclusion() keeps adjacent faces drawn,
     * so a model that does not fill the cube shows no see-through holes.
     */
    public static final DeferredBlock<WoodSubstrateBlock> WOOD_SUBSTRATE = BLOCKS.register(
            "wood_substrate",
            () -> new WoodSubstrateBlock(BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.MOSS).noOcclusion())
    );

    /**
     * Has the same hardness and occlusion settings as the wood substrate and differs only in its
     * sand sound and block class. Any change to one substrate's strength should be mirrored in the
     * other if both are to break alike.
     */
    public static final DeferredBlock<BoneSubstrateBlock> BONE_SUBSTRATE = BLOCKS.register(
            "bone_substrate",
            () -> new BoneSubstrateBlock(BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.SAND).noOcclusion())
    );

    /**
     * A hardness of 0.3 with grass sound makes this one of the softer non-instant blocks here.
     * noOcclusion() is set for the same neighbour-face reason as the substrates.
     */
    public static final DeferredBlock<MountBlock> MOUNT = BLOCKS.register(
            "mount",
            () -> new MountBlock(
                    BlockBehaviour.Properties.of().strength(0.3f).sound(SoundType.GRASS).noOcclusion()
            )
    );

    // Empty Core
    public static final DeferredBlock<EmptyCoreBlock> EMPTY_CORE = BLOCKS.register(
            "empty_core",
            () -> new EmptyCoreBlock(
                    BlockBehaviour.Properties.of()
                            .strength(3.0f, 6.0f)
                            .sound(SoundType.COPPER_GRATE)
                            .noOcclusion()
                            .isValidSpawn((state, level, pos, entity) -> false)
                            .isRedstoneConductor((state, level, pos) -> false)
                            .isSuffocating((state, level, pos) -> false)
                            .isViewBlocking((state, level, pos) -> false)
            )
    );

    // Fungal Core
    public static final DeferredBlock<FungalCoreBlock> FUNGAL_CORE = BLOCKS.register(
            "fungal_core",
            () -> new FungalCoreBlock(
                    BlockBehaviour.Properties.of()
                            .strength(9.0f, Float.MAX_VALUE)
                            .sound(SoundType.WOOD)
                            .lightLevel(state -> 7)
            )
    );

    // Mycelial Tunnel
    public static final DeferredBlock<MycelialTunnelBlock> MYCELIAL_TUNNEL = BLOCKS.register(
            "mycelial_tunnel",
            () -> new MycelialTunnelBlock(
                    BlockBehaviour.Properties.of()
                            .strength(1.5f)
                            .sound(SoundType.WOOD)
                            .noOcclusion()
                            .isSuffocating((state, level, pos) -> false)
                            .isViewBlocking((state, level, pos) -> false)
            )
    );

    // Luminescent Rooted Dirt
    public static final DeferredBlock<Block> LUMINESCENT_ROOTED_DIRT = BLOCKS.register(
            "luminescent_rooted_dirt",
            () -> new Block(
                    BlockBehaviour.Properties.of()
                            .strength(0.5f)
                            .sound(SoundType.ROOTED_DIRT)
                            .lightLevel(state -> 11)
            )
    );

    // Ichor Glass
    // Hardness for breaking by hand; explosion resistance matches cobblestone.
    private static final float STONE_BY_HAND = 5.0F;
    /**
     * Starts from PassableWallBlock.wallProperties() and then chains overrides onto it. A later
     * builder call replaces an earlier value, so this strength call wins over any strength that
     * wallProperties() sets. Hardness comes from STONE_BY_HAND (5.0). Resistance is read from
     * cobblestone when the supplier runs, so it follows cobblestone's value rather than a copied
     * number. Turning off redstone conduction means a powered neighbour does not pass power
     * through this block.
     */
    public static final DeferredBlock<IchorGlassBlock> ICHOR_GLASS = BLOCKS.register(
            "ichor_glass",
            () -> new IchorGlassBlock(PassableWallBlock.wallProperties()
                    .strength(STONE_BY_HAND, Blocks.COBBLESTONE.getExplosionResistance())
                    .sound(SoundType.GLASS)
                    .lightLevel(s -> 7)
                    .isRedstoneConductor((s, l, p) -> false))
    );

    //Snare Bulb
    public static final DeferredBlock<SnareBulbBlock> SNARE_BULB = BLOCKS.register(
            "snare_bulb",
            () -> new SnareBulbBlock(
                    BlockBehaviour.Properties.of()
                            .strength(0.5f)
                            .sound(SoundType.ROOTED_DIRT)
                            .isValidSpawn((state, level, pos, entity) -> false)
            )
    );

    // Quickmud
    public static final DeferredBlock<QuickmudBlock> QUICKMUD = BLOCKS.register(
            "quickmud",
            () -> new QuickmudBlock(
                    BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.MUD)
            )
    );

    // Fungal Decay Pit
    public static final DeferredBlock<DecayPitBlock> DECAY_PIT = BLOCKS.register(
            "decay_pit",
            () -> new DecayPitBlock(
                    BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.ROOTED_DIRT)
            )
    );

    // Fungal Decay Pit Part
    public static final DeferredBlock<DecayPitPartBlock> DECAY_PIT_PART = BLOCKS.register(
            "decay_pit_part",
            () -> new DecayPitPartBlock(
                    BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.ROOTED_DIRT)
            )
    );

    // Ichor Tank
    public static final DeferredBlock<IchorTankBlock> ICHOR_TANK = BLOCKS.register(
            "ichor_tank",
            () -> new IchorTankBlock(
                    BlockBehaviour.Properties.of()
                            .strength(2.0f)
                            .sound(SoundType.GLASS)
                            .noOcclusion()
                            .lightLevel(state -> 4)
            )
    );

    //Geastrum
    public static final DeferredBlock<GeastrumBlock> GEASTRUM = BLOCKS.register(
            "geastrum",
            () -> new GeastrumBlock(
                    BlockBehaviour.Properties.of()
                            .strength(0.8f)
                            .sound(SoundType.MOSS)
                            .noOcclusion()
                            .forceSolidOn()
            )
    );

    //Infected Farmland
    public static final DeferredBlock<InfectedFarmlandBlock> INFECTED_FARMLAND = BLOCKS.register(
            "infected_farmland",
            () -> new InfectedFarmlandBlock(
                    BlockBehaviour.Properties.of()
                            .strength(0.6f)
                            .sound(SoundType.GRAVEL)
                            .randomTicks()
                            .isViewBlocking((state, level, pos) -> false)
                            .isSuffocating((state, level, pos) -> false)
            )
    );

    // Ergot Wheat
    public static final DeferredBlock<ErgotWheatBlock> ERGOT_WHEAT = BLOCKS.register(
            "ergot_wheat",
            () -> new ErgotWheatBlock(
                    BlockBehaviour.Properties.of()
                            .strength(0.0f)
                            .sound(SoundType.CROP)
                            .noOcclusion()
                            .noCollission()
            )
    );

    /**
     * strength(0.0f) gives zero hardness and resistance, so it breaks at once like a crop.
     * noCollission() lets entities walk through it, and noOcclusion() keeps the block below and
     * beside it visible through its model.
     */
    public static final DeferredBlock<VioletRootBlock> VIOLET_ROOT = BLOCKS.register(
            "violet_root",
            () -> new VioletRootBlock(
                    BlockBehaviour.Properties.of()
                            .strength(0.0f)
                            .sound(SoundType.CROP)
                            .noOcclusion()
                            .noCollission()
            )
    );

    // Culture Jar
    public static final DeferredBlock<CultureJarBlock> CULTURE_JAR = BLOCKS.register(
            "culture_jar",
            () -> new CultureJarBlock(
                    BlockBehaviour.Properties.of()
                            .strength(0.3f)
                            .sound(SoundType.GLASS)
                            .noOcclusion()
                            .forceSolidOn()
                            .lightLevel(s -> 3)
            )
    );

    // Ichor Seep (also a light source)
    public static final DeferredBlock<IchorSeepBlock> ICHOR_SEEP = BLOCKS.register(
            "ichor_seep",
            () -> new IchorSeepBlock(
                    BlockBehaviour.Properties.of()
                            .strength(1.5f)
                            .sound(SoundType.ROOTED_DIRT)
                            .lightLevel(s -> 3)
            )
    );

    // Inoculated Log (grows one of the listed mushroom variants)
    public static final DeferredBlock<InoculatedLogBlock> INOCULATED_LOG = BLOCKS.register(
            "inoculated_log",
            () -> new InoculatedLogBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).sound(SoundType.WOOD).randomTicks(),
                    List.of(
                            new MushroomVariant(() -> PORTOBELLO_MUSHROOM_BUD.get(), () -> PORTOBELLO_MUSHROOM.get()),
                            new MushroomVariant(() -> ENOKI_MUSHROOM_BUD.get(), () -> ENOKI_MUSHROOM.get())
                    )
            )
    );

    // Fermenter (controller) + Fermenter Dummy (structure body).
    public static final DeferredBlock<FermenterBlock> FERMENTER = BLOCKS.register(
            "fermenter",
            () -> new FermenterBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).sound(SoundType.ROOTED_DIRT).noOcclusion()
            )
    );
    /**
     * The structure body uses exactly the controller's properties, with hardness 2.0, rooted-dirt
     * sound and no occlusion. This way mining any part of the fermenter takes the same time. If
     * one is changed, the other should change with it.
     */
    public static final DeferredBlock<FermenterDummyBlock> FERMENTER_DUMMY = BLOCKS.register(
            "fermenter_dummy",
            () -> new FermenterDummyBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).sound(SoundType.ROOTED_DIRT).noOcclusion()
            )
    );

    // Fruiting Body
    public static final DeferredBlock<FruitingBodyBlock> FRUITING_BODY = BLOCKS.register(
            "fruiting_body",
            () -> new FruitingBodyBlock(
                    BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.MOSS).noOcclusion()
            )
    );

    // Plasmodium
    public static final DeferredBlock<PlasmodiumBlock> PLASMODIUM = BLOCKS.register(
            "plasmodium",
            () -> new PlasmodiumBlock(
                    BlockBehaviour.Properties.of()
                            .strength(0.2f)
                            .sound(SoundType.SLIME_BLOCK)
                            .noOcclusion()
                            .noCollission()
                            .lightLevel(state -> 3)
            )
    );

    // Inoculation Spike
    public static final DeferredBlock<InoculationSpikeBlock> INOCULATION_SPIKE = BLOCKS.register(
            "inoculation_spike",
            () -> new InoculationSpikeBlock(
                    BlockBehaviour.Properties.of()
                            .strength(2.0f)
                            .sound(SoundType.BONE_BLOCK)
                            .noOcclusion()
                            .forceSolidOn()
            )
    );

    // Dense Hyphae (built on the passable wall properties)
    public static final DeferredBlock<DenseHyphaeBlock> DENSE_HYPHAE = BLOCKS.register(
            "dense_hyphae",
            () -> new DenseHyphaeBlock(PassableWallBlock.wallProperties()
                    .strength(9.0f, Float.MAX_VALUE)
                    .sound(SoundType.MANGROVE_ROOTS))
    );

    // Bloom Spike
    public static final DeferredBlock<BloomSpikeBlock> BLOOM_SPIKE = BLOCKS.register(
            "bloom_spike",
            () -> new BloomSpikeBlock(
                    BlockBehaviour.Properties.of()
                            .strength(2.0f)
                            .sound(SoundType.BONE_BLOCK)
                            .noOcclusion()
                            .forceSolidOn()
            )
    );

    // Bloom Node
    public static final DeferredBlock<BloomNodeBlock> BLOOM_NODE = BLOCKS.register(
            "bloom_node",
            () -> new BloomNodeBlock(
                    BlockBehaviour.Properties.of()
                            .strength(1.5f)
                            .sound(SoundType.SHROOMLIGHT)
                            .lightLevel(s -> 7)
            )
    );

    // Dream Volva
    public static final DeferredBlock<DreamVolvaBlock> DREAM_VOLVA = BLOCKS.register(
            "dream_volva",
            () -> new DreamVolvaBlock(
                    BlockBehaviour.Properties.of()
                            .strength(2.0f)
                            .sound(SoundType.WART_BLOCK)
                            .noOcclusion()
                            .pushReaction(PushReaction.BLOCK)
                            // OCCUPIED brightens the sack.
                            .lightLevel(s -> s.getValue(DreamVolvaBlock.OCCUPIED) ? 7 : 3)
            )
    );

    //Brown Moss
    public static final DeferredBlock<Block> BROWN_MOSS = BLOCKS.register(
            "brown_moss",
            () -> new Block(
                    BlockBehaviour.Properties.of().strength(0.1f).sound(SoundType.MOSS)
            )
    );
    /**
     * A vanilla CarpetBlock, which supplies the thin shape and the support check below it. Its
     * hardness of 0.1 matches the full brown moss block, while the carpet sound set differs from
     * the block's.
     */
    public static final DeferredBlock<CarpetBlock> BROWN_MOSS_CARPET = BLOCKS.register(
            "brown_moss_carpet",
            () -> new CarpetBlock(
                    BlockBehaviour.Properties.of().strength(0.1f).sound(SoundType.MOSS_CARPET)
            )
    );
    /**
     * SlabBlock brings the vanilla bottom, top and double slab states along with waterlogging.
     * Hardness 0.1 and moss sound match the full brown moss block, so slab and block break alike.
     */
    public static final DeferredBlock<SlabBlock> BROWN_MOSS_SLAB = BLOCKS.register(
            "brown_moss_slab",
            () -> new SlabBlock(
                    BlockBehaviour.Properties.of().strength(0.1f).sound(SoundType.MOSS)
            )
    );
    /**
     * Its hardness of 0.5 and rooted-dirt sound match the luminescent rooted dirt registered
     * above. It is otherwise a plain vanilla SlabBlock, with no light level.
     */
    public static final DeferredBlock<SlabBlock> ROOTED_DIRT_SLAB = BLOCKS.register(
            "rooted_dirt_slab",
            () -> new SlabBlock(
                    BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.ROOTED_DIRT)
            )
    );

    // Oyster clusters, gill plating, and the floor and wall oysters.
    public static final DeferredBlock<RotatedPillarBlock> OYSTER_CLUSTER = BLOCKS.register(
            "oyster_cluster",
            () -> new RotatedPillarBlock(
                    BlockBehaviour.Properties.of().strength(0.2f).sound(SoundType.WOOD)
            )
    );
    /**
     * RotatedPillarBlock adds an axis state, so the block faces along the axis it was placed on.
     * strength(1.5f, 6.0f) sets hardness 1.5 and resistance 6.0. requiresCorrectToolForDrops()
     * means it drops nothing unless it is mined with a tool that the block's tags accept. mapColor
     * sets its colour on maps.
     */
    public static final DeferredBlock<RotatedPillarBlock> GILL_BLOCK = BLOCKS.register(
            "gill_block",
            () -> new RotatedPillarBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.TERRACOTTA_WHITE)
                            .strength(1.5f, 6.0f).sound(SoundType.CALCITE).requiresCorrectToolForDrops()
            )
    );
    /**
     * offsetType XZ shifts the model sideways by an amount derived from the block position, so
     * neighbouring sprouts don't line up in a grid. PushReaction.DESTROY makes a piston break it
     * instead of moving it. Together with noCollission() and a light level of 5, it acts as a
     * glowing, non-solid decoration.
     */
    public static final DeferredBlock<HangingGloamSproutsBlock> HANGING_GLOAM_SPROUTS = BLOCKS.register(
            "hanging_gloam_sprouts",
            () -> new HangingGloamSproutsBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN)
                            .instabreak().noCollission().sound(SoundType.NETHER_SPROUTS).lightLevel(s -> 5)
                            .offsetType(BlockBehaviour.OffsetType.XZ).pushReaction(PushReaction.DESTROY)
            )
    );
    /**
     * FloorFungusBlock gets the instant-break, grass-sound, no-collision, no-occlusion set that
     * the mushroom clusters above also use. Only the block class differs from the wall oysters
     * below.
     */
    public static final DeferredBlock<FloorFungusBlock> OYSTERS = BLOCKS.register(
            "oysters",
            () -> new FloorFungusBlock(
                    BlockBehaviour.Properties.of().instabreak().sound(SoundType.GRASS).noOcclusion().noCollission()
            )
    );
    /**
     * Reuses MushroomClusterBlock with the one-argument constructor, the same one the mature
     * portobello and enoki use. The wall variant therefore shares their behaviour apart from
     * whatever its block state and models select.
     */
    public static final DeferredBlock<MushroomClusterBlock> WALL_OYSTERS = BLOCKS.register(
            "wall_oysters",
            () -> new MushroomClusterBlock(
                    BlockBehaviour.Properties.of().instabreak().sound(SoundType.GRASS).noOcclusion().noCollission()
            )
    );

    // Sclerotia
    public static final DeferredBlock<SclerotiaBlock> SCLEROTIA = BLOCKS.register(
            "sclerotia",
            () -> new SclerotiaBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.CRIMSON_HYPHAE)
                            .strength(2.0f, 3_600_000.0f)
                            .sound(SoundType.WART_BLOCK)
                            .lightLevel(s -> 6)
                            .pushReaction(PushReaction.BLOCK)
            )
    );

    // Mirror block
    public static final DeferredBlock<MirrorBlock> MIRROR_BLOCK = BLOCKS.register(
            "mirror_block",
            () -> new MirrorBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_WHITE)
                            .strength(0.3f)
                            .sound(SoundType.WET_SPONGE)
                            .noOcclusion()
                            .dynamicShape()
                            .noLootTable()
                            .pushReaction(PushReaction.DESTROY)
            )
    );

    // Gorged Cap — glows brighter the higher its fill level.
    public static final DeferredBlock<GorgedCapBlock> GORGED_CAP = BLOCKS.register(
            "gorged_cap",
            () -> new GorgedCapBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_RED)
                            .strength(0.6f)
                            .sound(SoundType.WART_BLOCK)
                            .noOcclusion()
                            .lightLevel(s -> 2 + s.getValue(GorgedCapBlock.FILL) * 2)
                            .pushReaction(PushReaction.DESTROY)
            )
    );
}
