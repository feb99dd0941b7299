// Stand-in for Minecraft's net.minecraft.advancements.critereon.ItemPredicate: holds only the members Mycomancy calls.
package net.minecraft.advancements.critereon;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemPredicate(Optional<List<Item>> items) {
    /**
     * Reads only a list of item ids; Minecraft also takes a single id or "#" tag, plus count and
     * other checks.
     */
    public static final Codec<ItemPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().listOf().optionalFieldOf("items").forGetter(ItemPredicate::items)
    ).apply(i, ItemPredicate::new));

    public boolean test(ItemStack stack) {
        return items.map(l -> l.contains(stack.getItem())).orElse(true);
    }

    public static class Builder {
        private Optional<List<Item>> items = Optional.empty();

        public static Builder item() {
            return new Builder();
        }

        public Builder of(ItemLike... items) {
            this.items = Optional.of(java.util.Arrays.stream(items).map(ItemLike::asItem).toList());
            return this;
        }

        public ItemPredicate build() {
            return new ItemPredicate(items);
        }
    }
}
