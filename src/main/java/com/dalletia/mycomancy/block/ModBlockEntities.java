/*
 * Declares the mod's block entity types, one per block, through a single NeoForge deferred
 * register in the "mycomancy" namespace. Each static field holds a handle whose type is built only
 * when the register fires during the block entity type registry event. Each builder reads a block
 * from ModBlocks at that moment, so the block registry must already be populated. NeoForge
 * registers blocks before block entity types, which gives that order.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Only static fields; the class is a holder and is never instantiated by the code shown.
 */
public class ModBlockEntities {
    /**
     * Entries added below take effect only after this register is attached to the mod event bus.
     * Each path becomes an id such as "mycomancy:mount", and each path may appear only once here,
     * since DeferredRegister rejects a repeated name at registration time.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "mycomancy");

    /**
     * The supplier defers ModBlocks.MOUNT.get() until registration; reading the holder before then
     * fails because it is not yet bound. The constructor reference receives the position and state
     * whenever the game creates a mount block entity in a level.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MountBlockEntity>> MOUNT =
            BLOCK_ENTITIES.register("mount", () ->
                    BlockEntityType.Builder.of(MountBlockEntity::new, ModBlocks.MOUNT.get()).build(null));

    /**
     * Like every entry here, this type accepts exactly one valid block. A block entity of this
     * type is tied only to WOOD_SUBSTRATE, so placing it in any other block is not allowed.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WoodSubstrateBlockEntity>> WOOD_SUBSTRATE =
            BLOCK_ENTITIES.register("wood_substrate", () ->
                    BlockEntityType.Builder.of(WoodSubstrateBlockEntity::new, ModBlocks.WOOD_SUBSTRATE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BoneSubstrateBlockEntity>> BONE_SUBSTRATE =
            BLOCK_ENTITIES.register("bone_substrate", () ->
                    BlockEntityType.Builder.of(BoneSubstrateBlockEntity::new, ModBlocks.BONE_SUBSTRATE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OakStumpBlockEntity>> OAK_STUMP =
            BLOCK_ENTITIES.register("oak_stump", () ->
                    BlockEntityType.Builder.of(OakStumpBlockEntity::new, ModBlocks.OAK_STUMP.get()).build(null));

    /**
     * Registered separately from OAK_STUMP above, so the two stumps have distinct types and ids
     * even if their behaviour overlaps.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FungalStumpBlockEntity>> FUNGAL_STUMP =
            BLOCK_ENTITIES.register("fungal_stump", () ->
                    BlockEntityType.Builder.of(FungalStumpBlockEntity::new, ModBlocks.FUNGAL_STUMP.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuickmudBlockEntity>> QUICKMUD =
            BLOCK_ENTITIES.register("quickmud", () ->
                    BlockEntityType.Builder.of(QuickmudBlockEntity::new, ModBlocks.QUICKMUD.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DecayPitBlockEntity>> DECAY_PIT =
            BLOCK_ENTITIES.register("decay_pit", () ->
                    BlockEntityType.Builder.of(DecayPitBlockEntity::new, ModBlocks.DECAY_PIT.get()).build(null));

    /**
     * The field name and registry path match here, so lookups by id and by field stay aligned.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FungalCoreBlockEntity>> FUNGAL_CORE =
            BLOCK_ENTITIES.register("fungal_core", () ->
                    BlockEntityType.Builder.of(FungalCoreBlockEntity::new, ModBlocks.FUNGAL_CORE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IchorTankBlockEntity>> ICHOR_TANK =
            BLOCK_ENTITIES.register("ichor_tank", () ->
                    BlockEntityType.Builder.of(IchorTankBlockEntity::new, ModBlocks.ICHOR_TANK.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GeastrumBlockEntity>> GEASTRUM =
            BLOCK_ENTITIES.register("geastrum", () ->
                    BlockEntityType.Builder.of(GeastrumBlockEntity::new, ModBlocks.GEASTRUM.get()).build(null));

    /**
     * The supplier runs once per registration, so the BlockEntityType instance is created a single
     * time and shared by every culture jar in every level.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CultureJarBlockEntity>> CULTURE_JAR =
            BLOCK_ENTITIES.register("culture_jar", () ->
                    BlockEntityType.Builder.of(CultureJarBlockEntity::new, ModBlocks.CULTURE_JAR.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IchorSeepBlockEntity>> ICHOR_SEEP =
            BLOCK_ENTITIES.register("ichor_seep", () ->
                    BlockEntityType.Builder.of(IchorSeepBlockEntity::new, ModBlocks.ICHOR_SEEP.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FermenterBlockEntity>> FERMENTER =
            BLOCK_ENTITIES.register("fermenter", () ->
                    BlockEntityType.Builder.of(FermenterBlockEntity::new, ModBlocks.FERMENTER.get()).build(null));

    /**
     * Adding a new block entity follows this pattern: a matching ModBlocks entry, a constructor
     * taking position and state, and a unique path string.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FruitingBodyBlockEntity>> FRUITING_BODY =
            BLOCK_ENTITIES.register("fruiting_body", () ->
                    BlockEntityType.Builder.of(FruitingBodyBlockEntity::new, ModBlocks.FRUITING_BODY.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlasmodiumBlockEntity>> PLASMODIUM =
            BLOCK_ENTITIES.register("plasmodium", () ->
                    BlockEntityType.Builder.of(PlasmodiumBlockEntity::new, ModBlocks.PLASMODIUM.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InoculationSpikeBlockEntity>> INOCULATION_SPIKE =
            BLOCK_ENTITIES.register("inoculation_spike", () ->
                    BlockEntityType.Builder.of(InoculationSpikeBlockEntity::new, ModBlocks.INOCULATION_SPIKE.get()).build(null));

    /**
     * As with the others, the generic parameter must match the class the constructor reference
     * builds, or the declaration will not compile.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LazulinaBlockEntity>> LAZULINA =
            BLOCK_ENTITIES.register("lazulina", () ->
                    BlockEntityType.Builder.of(LazulinaBlockEntity::new, ModBlocks.LAZULINA.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BloomSpikeBlockEntity>> BLOOM_SPIKE =
            BLOCK_ENTITIES.register("bloom_spike", () ->
                    BlockEntityType.Builder.of(BloomSpikeBlockEntity::new, ModBlocks.BLOOM_SPIKE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BloomNodeBlockEntity>> BLOOM_NODE =
            BLOCK_ENTITIES.register("bloom_node", () ->
                    BlockEntityType.Builder.of(BloomNodeBlockEntity::new, ModBlocks.BLOOM_NODE.get()).build(null));

    /**
     * The field is named MIRROR_BLOCK and its id is "mycomancy:mirror_block", mirroring the
     * ModBlocks field it is bound to.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MirrorBlockEntity>> MIRROR_BLOCK =
            BLOCK_ENTITIES.register("mirror_block", () ->
                    BlockEntityType.Builder.of(MirrorBlockEntity::new, ModBlocks.MIRROR_BLOCK.get()).build(null));

    /**
     * Last entry; the order of fields sets only the order of registration within this register,
     * and ids do not depend on it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GorgedCapBlockEntity>> GORGED_CAP =
            BLOCK_ENTITIES.register("gorged_cap", () ->
                    BlockEntityType.Builder.of(GorgedCapBlockEntity::new, ModBlocks.GORGED_CAP.get()).build(null));
}
