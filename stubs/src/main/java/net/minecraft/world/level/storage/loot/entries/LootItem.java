// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootItem: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootItem extends LootPoolSingletonContainer {
    public static final LootPoolEntryType TYPE = new LootPoolEntryType(RecordCodecBuilder.<LootItem>mapCodec(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(e -> e.item),
            Codec.INT.optionalFieldOf("weight", 1).forGetter(e -> e.weight),
            Codec.INT.optionalFieldOf("quality", 0).forGetter(e -> e.quality),
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(e -> e.conditions),
            LootItemFunction.CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(e -> e.functions)
    ).apply(i, LootItem::new)));

    private final Item item;

    LootItem(Item item, int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
        this.item = item;
    }

    public static LootPoolSingletonContainer.Builder<?> lootTableItem(ItemLike item) {
        return new ItemBuilder(item.asItem());
    }

    @Override
    public LootPoolEntryType getType() {
        return TYPE;
    }

    @Override
    protected ItemStack createItemStack(LootContext context) {
        return new ItemStack(item);
    }

    static class ItemBuilder extends LootPoolSingletonContainer.Builder<ItemBuilder> {
        private final Item item;

        ItemBuilder(Item item) {
            this.item = item;
        }

        @Override
        public LootPoolEntryContainer build() {
            return new LootItem(item, weight, quality, List.copyOf(conditions), List.copyOf(functions));
        }
    }
}
