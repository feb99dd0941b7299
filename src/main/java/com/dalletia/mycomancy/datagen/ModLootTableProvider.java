/*
 * Generates the mod's loot table files during data generation by joining three sub-providers, each
 * checked against its own loot context parameter set: block drops, one chest table and one gift
 * table. The block sub-provider gives each block a drop rule. Substrate layer blocks get a count
 * that depends on their layer state, and several blocks get empty tables. Since getKnownBlocks
 * returns every entry in ModBlocks.BLOCKS, the base class expects a table for each of them. The
 * chest and gift sub-providers build pools with small helpers and pass them to the output consumer
 * under keys held in ModLootTables.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.SubstrateBlock;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.loot.ModLootTables;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.neoforged.neoforge.registries.DeferredHolder;

public class ModLootTableProvider extends LootTableProvider {

    public ModLootTableProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        // No extra table ids are listed as required. Each SubProviderEntry pairs a constructor
        // with the parameter set its tables are validated against, so a block table may use
        // block-state conditions while the chest and gift tables may not.
        super(output, Set.of(), List.of(
                new SubProviderEntry(ModBlockLootTables::new, LootContextParamSets.BLOCK),
                new SubProviderEntry(ModChestLootTables::new, LootContextParamSets.CHEST),
                new SubProviderEntry(ModGiftLootTables::new, LootContextParamSets.GIFT)
        ), lookupProvider);
    }

    private static class ModBlockLootTables extends BlockLootSubProvider {
        protected ModBlockLootTables(HolderLookup.Provider lookupProvider) {
            // An empty explosion-resistant set means explosion decay applies to every block item
            // here, and all feature flags are enabled so no block is skipped as disabled.
            super(Set.of(), FeatureFlags.REGISTRY.allFlags(), lookupProvider);
        }

        @Override
        protected void generate() {
            // Substrate layer blocks drop themselves once per layer.
            add(ModBlocks.WOOD_SUBSTRATE.get(), this::perLayer);
            add(ModBlocks.BONE_SUBSTRATE.get(), this::perLayer);
            // An empty table still counts as a table for the known-blocks check, but it drops
            // nothing.
            add(ModBlocks.MOUNT.get(), LootTable.lootTable());
            dropSelf(ModBlocks.OAK_STUMP.get());
            dropSelf(ModBlocks.FUNGAL_STUMP.get());
            dropSelf(ModBlocks.LUMINESCENT_ROOTED_DIRT.get());
            dropSelf(ModBlocks.EMPTY_CORE.get());
            dropSelf(ModBlocks.FUNGAL_CORE.get());
            // Breaking the inoculated log yields a vanilla stripped oak log, not the block itself.
            dropOther(ModBlocks.INOCULATED_LOG.get(), Blocks.STRIPPED_OAK_LOG);
            add(ModBlocks.PORTOBELLO_MUSHROOM_BUD.get(), LootTable.lootTable());
            add(ModBlocks.ENOKI_MUSHROOM_BUD.get(), LootTable.lootTable());
            dropSelf(ModBlocks.PORTOBELLO_MUSHROOM.get());
            dropSelf(ModBlocks.ENOKI_MUSHROOM.get());
            dropSelf(ModBlocks.MYCELIAL_TUNNEL.get());
            dropSelf(ModBlocks.ICHOR_GLASS.get());
            add(ModBlocks.QUICKMUD.get(), LootTable.lootTable());
            add(ModBlocks.SNARE_BULB.get(), LootTable.lootTable());
            add(ModBlocks.DECAY_PIT.get(), LootTable.lootTable());
            add(ModBlocks.DECAY_PIT_PART.get(), LootTable.lootTable());
            add(ModBlocks.ICHOR_SEEP.get(), LootTable.lootTable());
            add(ModBlocks.INFECTED_FARMLAND.get(), LootTable.lootTable());
            dropSelf(ModBlocks.ERGOT_WHEAT.get());
            dropSelf(ModBlocks.VIOLET_ROOT.get());
            dropSelf(ModBlocks.ICHOR_TANK.get());
            dropSelf(ModBlocks.GEASTRUM.get());
            dropSelf(ModBlocks.CULTURE_JAR.get());
            dropSelf(ModBlocks.FERMENTER.get());
            add(ModBlocks.FERMENTER_DUMMY.get(), LootTable.lootTable());
            dropSelf(ModBlocks.FRUITING_BODY.get());
            dropSelf(ModBlocks.PLASMODIUM.get());
            dropSelf(ModBlocks.DENSE_HYPHAE.get());
            add(ModBlocks.INOCULATION_SPIKE.get(), LootTable.lootTable());
            dropSelf(ModBlocks.LAZULINA.get());
            add(ModBlocks.BUDDING_LAZULINA.get(), LootTable.lootTable());
            add(ModBlocks.BLOOM_SPIKE.get(), LootTable.lootTable());
            add(ModBlocks.BLOOM_NODE.get(), LootTable.lootTable());
            add(ModBlocks.DREAM_VOLVA.get(), LootTable.lootTable());
            dropSelf(ModBlocks.BROWN_MOSS.get());
            dropSelf(ModBlocks.BROWN_MOSS_CARPET.get());
            // The slab helper drops two items when the slab state is double and one otherwise.
            add(ModBlocks.BROWN_MOSS_SLAB.get(), createSlabItemTable(ModBlocks.BROWN_MOSS_SLAB.get()));
            add(ModBlocks.ROOTED_DIRT_SLAB.get(), createSlabItemTable(ModBlocks.ROOTED_DIRT_SLAB.get()));
            dropSelf(ModBlocks.OYSTER_CLUSTER.get());
            dropSelf(ModBlocks.OYSTERS.get());
            // The wall-mounted variant drops the same oysters item as the floor block, so both
            // placements give back one item type.
            dropOther(ModBlocks.WALL_OYSTERS.get(), ModItems.OYSTERS.get());
            dropSelf(ModBlocks.GILL_BLOCK.get());
            // noDrop() registers a table with no drops, the same outcome as the empty tables
            // above.
            add(ModBlocks.HANGING_GLOAM_SPROUTS.get(), noDrop());
            add(ModBlocks.SCLEROTIA.get(), noDrop());
            add(ModBlocks.GORGED_CAP.get(), noDrop());
        }

        // Per-layer conditioned drop counts, layers 1..8.
        private LootTable.Builder perLayer(Block block) {
            // One entry carries eight count functions, and each only applies when LAYERS equals
            // its i. Only the one matching the broken block's state fires. For example, a block
            // with layers=3 passes only the i=3 condition and drops 3 of itself.
            LootPoolSingletonContainer.Builder<?> item = LootItem.lootTableItem(block);
            for (int i = 1; i <= 8; i++) {
                item.apply(SetItemCountFunction.setCount(ConstantValue.exactly(i))
                        .when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(block)
                                .setProperties(StatePropertiesPredicate.Builder.properties()
                                        .hasProperty(SubstrateBlock.LAYERS, i))));
            }
            // A single roll gives one stack. applyExplosionCondition makes that stack depend on
            // surviving an explosion, so a block broken by a blast may drop nothing.
            return LootTable.lootTable().withPool(applyExplosionCondition(block,
                    LootPool.lootPool().setRolls(ConstantValue.exactly(1)).add(item)));
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // Every registered block is listed, so adding a block to ModBlocks without a rule in
            // generate() makes the base class fail generation.
            return ModBlocks.BLOCKS.getEntries().stream().map(DeferredHolder::get).toList();
        }
    }

    /**
     * Each pool rolls once with a single entry, so every item is picked on every generation. Only
     * the stack size varies.
     */
    private record ModChestLootTables(HolderLookup.Provider provider) implements LootTableSubProvider {
        @Override
        public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
            output.accept(ModLootTables.SPORE_CRYPT, LootTable.lootTable()
                    .withPool(one(ModItems.BROODFANG.get()))
                    .withPool(some(ModItems.FRUITING_BODY.get(), 2, 3))
                    .withPool(some(Items.MOSS_BLOCK, 8, 24))
                    .withPool(some(ModItems.VIOLET_TINCTURE.get(), 0, 3))
                    .withPool(some(ModItems.ERGOT_WHEAT.get(), 0, 5))
                    .withPool(some(Items.BROWN_MUSHROOM, 5, 12))
                    .withPool(some(Items.RED_MUSHROOM, 5, 12))
            );
        }

        /**
         * Yields exactly one of the item, since no count function is applied.
         */
        private static LootPool.Builder one(ItemLike item) {
            return LootPool.lootPool().setRolls(ConstantValue.exactly(1))
                    .add(LootItem.lootTableItem(item));
        }

        /**
         * The count is drawn as an integer in the inclusive range min to max. For example,
         * some(ERGOT_WHEAT, 0, 5) can give anywhere from 0 to 5, and a 0 leaves that item out of
         * the chest.
         */
        private static LootPool.Builder some(ItemLike item, float min, float max) {
            return LootPool.lootPool().setRolls(ConstantValue.exactly(1))
                    .add(LootItem.lootTableItem(item)
                            .apply(SetItemCountFunction.setCount(UniformGenerator.between(min, max))));
        }
    }

    private record ModGiftLootTables(HolderLookup.Provider provider) implements LootTableSubProvider {
        /**
         * All six fungus entries share this weight, so each has a 16 / 96 = 1/6 chance per roll.
         * Only the ratio matters.
         */
        private static final int FUNGUS_WEIGHT = 16;
        /**
         * Gives a 3% chance per use of the table that the second pool adds a broodfang.
         */
        private static final float BROODFANG_CHANCE = 0.03F;

        @Override
        public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
            // One roll means exactly one fungus is picked from the weighted entries each time.
            LootPool.Builder fungus = LootPool.lootPool().setRolls(ConstantValue.exactly(1));
            for (ItemLike item : new ItemLike[]{
                    Items.BROWN_MUSHROOM, Items.RED_MUSHROOM,
                    Items.CRIMSON_FUNGUS, Items.WARPED_FUNGUS,
                    ModItems.PORTOBELLO_MUSHROOM.get(), ModItems.ENOKI_MUSHROOM.get()}) {
                fungus.add(LootItem.lootTableItem(item).setWeight(FUNGUS_WEIGHT));
            }
            // The fungus pool always yields one item. The broodfang pool is gated as a whole by
            // the random chance, so a dig gives one fungus and sometimes a broodfang as well.
            output.accept(ModLootTables.SNIFFER_THRALL_DIG,
                    LootTable.lootTable()
                            .withPool(fungus)
                            .withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1))
                                    .when(LootItemRandomChanceCondition.randomChance(BROODFANG_CHANCE))
                                    .add(LootItem.lootTableItem(ModItems.BROODFANG.get()))));
        }
    }
}
