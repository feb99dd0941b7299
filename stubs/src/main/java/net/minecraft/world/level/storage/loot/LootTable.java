// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.neoforge.common.loot.LootModifierManager;

/** Pools rolled into item stacks; stacks above their max size are split; global loot modifiers run last. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(LootContextParamSets.EMPTY, List.of());
    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            LootContextParamSets.CODEC.optionalFieldOf("type", LootContextParamSets.ALL_PARAMS).forGetter(t -> t.paramSet),
            LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(t -> t.pools)
    ).apply(i, LootTable::new));

    private final LootContextParamSet paramSet;
    private final List<LootPool> pools;
    private ResourceLocation lootTableId;

    LootTable(LootContextParamSet paramSet, List<LootPool> pools) {
        this.paramSet = paramSet;
        this.pools = pools;
    }

    public static Builder lootTable() {
        return new Builder();
    }

    public void setLootTableId(ResourceLocation id) {
        this.lootTableId = id;
    }

    public ResourceLocation getLootTableId() {
        return lootTableId;
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(new LootContext(params, params.getLevel().getRandom(), lootTableId));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(new LootContext(params, seed == 0L ? params.getLevel().getRandom() : RandomSource.create(seed), lootTableId));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (LootPool pool : pools) {
            pool.addRandomItems(stack -> {
                if (stack.isEmpty()) return;
                // Stacks are not checked against the level's enabled feature flags here, whereas
                // Minecraft's stack splitter drops stacks of disabled items.
                int max = stack.getMaxStackSize();
                while (stack.getCount() > max) out.add(stack.split(max));
                out.add(stack);
            }, context);
        }
        return LootModifierManager.modifyLoot(out, context);
    }

    /** Spreads a roll over random empty slots of the container. */
    public void fill(Container container, LootParams params, long seed) {
        LootContext context = new LootContext(params, seed == 0L ? params.getLevel().getRandom() : RandomSource.create(seed), lootTableId);
        ObjectArrayList<ItemStack> items = getRandomItems(context);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) slots.add(i);
        Collections.shuffle(slots, new java.util.Random(context.getRandom().nextLong()));
        // Stacks go in whole here. Minecraft first splits stacks over the spare empty slots and
        // shuffles them, and it logs a warning when items outnumber slots, where this loop just
        // stops.
        for (ItemStack stack : items) {
            if (slots.isEmpty()) break;
            container.setItem(slots.removeLast(), stack);
        }
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private LootContextParamSet paramSet = LootContextParamSets.ALL_PARAMS;

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public Builder setParamSet(LootContextParamSet set) {
            this.paramSet = set;
            return this;
        }

        public LootTable build() {
            return new LootTable(paramSet, List.copyOf(pools));
        }
    }
}
