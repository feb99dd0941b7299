// Stand-in for Minecraft's net.minecraft.data.loot.BlockLootSubProvider: holds only the members Mycomancy calls.
package net.minecraft.data.loot;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/** Block loot: one table per block, keyed by the block's loot table; every known block must have one. */
public abstract class BlockLootSubProvider implements LootTableSubProvider {
    protected final Set<Item> explosionResistant;
    protected final FeatureFlagSet enabledFeatures;
    protected final HolderLookup.Provider registries;
    protected final Map<ResourceKey<LootTable>, LootTable.Builder> map = new LinkedHashMap<>();

    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {
        this.explosionResistant = explosionResistant;
        this.enabledFeatures = enabledFeatures;
        this.registries = registries;
    }

    protected abstract void generate();

    protected abstract Iterable<Block> getKnownBlocks();

    @Override
    public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
        map.clear();
        generate();
        Set<ResourceKey<LootTable>> seen = new HashSet<>();
        // Every known block is checked here, whatever enabledFeatures holds, unlike Minecraft,
        // which skips blocks that those feature flags do not enable.
        for (Block block : getKnownBlocks()) {
            ResourceKey<LootTable> key = block.getLootTable();
            // A null key is skipped here, whereas Minecraft skips blocks whose key is the built-in
            // empty loot table.
            if (key == null || !seen.add(key)) continue;
            LootTable.Builder builder = map.remove(key);
            if (builder == null) throw new IllegalStateException("Missing loot table " + key.location() + " for " + block);
            output.accept(key, builder);
        }
        if (!map.isEmpty()) throw new IllegalStateException("Created block loot tables for non-blocks: " + map.keySet());
    }

    protected LootPool.Builder applyExplosionCondition(ItemLike item, LootPool.Builder builder) {
        return explosionResistant.contains(item.asItem()) ? builder : builder.when(ExplosionCondition.survivesExplosion());
    }

    public LootTable.Builder createSingleItemTable(ItemLike item) {
        return LootTable.lootTable().withPool(applyExplosionCondition(item,
                LootPool.lootPool().setRolls(ConstantValue.exactly(1)).add(LootItem.lootTableItem(item))));
    }

    protected LootTable.Builder createSlabItemTable(Block block) {
        // This slab table applies no explosion decay, unlike Minecraft's, which also makes the
        // slab drop decay in explosions.
        return LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1))
                .add(LootItem.lootTableItem(block).apply(SetItemCountFunction.setCount(ConstantValue.exactly(2))
                        .when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(block)
                                .setProperties(StatePropertiesPredicate.Builder.properties().hasProperty(SlabBlock.TYPE, "double"))))));
    }

    public static LootTable.Builder noDrop() {
        return LootTable.lootTable();
    }

    public void dropSelf(Block block) {
        dropOther(block, block);
    }

    public void dropOther(Block block, ItemLike drop) {
        add(block, createSingleItemTable(drop));
    }

    protected void add(Block block, Function<Block, LootTable.Builder> factory) {
        add(block, factory.apply(block));
    }

    protected void add(Block block, LootTable.Builder builder) {
        map.put(block.getLootTable(), builder);
    }
}
