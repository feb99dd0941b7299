// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: holds only the members Mycomancy calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Either listed items or item tags; matches a stack whose item is any of them. */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    private static final Codec<Value> VALUE_CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING).comapFlatMap(m -> {
        // An object with both item and tag keys is read as the item here; Minecraft's value codec
        // rejects an object that carries both keys.
        if (m.containsKey("item")) {
            return BuiltInRegistries.ITEM.byNameCodec().parse(com.mojang.serialization.JsonOps.INSTANCE,
                    new com.google.gson.JsonPrimitive(m.get("item"))).map(i -> (Value) new ItemValue(i));
        }
        if (m.containsKey("tag")) return DataResult.success(new TagValue(TagKey.create(Registries.ITEM,
                net.minecraft.resources.ResourceLocation.parse(m.get("tag")))));
        return DataResult.error(() -> "Ingredient needs an item or a tag");
    }, v -> {
        Map<String, String> m = new LinkedHashMap<>();
        if (v instanceof ItemValue iv) m.put("item", BuiltInRegistries.ITEM.getKey(iv.item).toString());
        else m.put("tag", ((TagValue) v).tag.location().toString());
        return m;
    });
    private static final Codec<List<Value>> VALUES_CODEC = Codec.withAlternative(VALUE_CODEC.listOf(), VALUE_CODEC.xmap(List::of, l -> l.getFirst()));
    public static final Codec<Ingredient> CODEC = VALUES_CODEC.xmap(Ingredient::new, i -> i.values);
    public static final Codec<Ingredient> CODEC_NONEMPTY = CODEC.validate(i -> i.values.isEmpty()
            ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined") : DataResult.success(i));
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC =
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()).map(
                    l -> l.isEmpty() ? EMPTY : new Ingredient(l.stream().map(s -> (Value) new ItemValue(s.getItem())).toList()),
                    i -> Arrays.asList(i.getItems()));

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = List.copyOf(values);
    }

    public static Ingredient of() {
        return EMPTY;
    }

    public static Ingredient of(ItemLike... items) {
        // Keeps every given item, air included; Minecraft turns each into a stack and drops empty
        // ones, so air alone yields an empty ingredient.
        return new Ingredient(Arrays.stream(items).map(i -> (Value) new ItemValue(i.asItem())).toList());
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(s -> !s.isEmpty()).map(s -> (Value) new ItemValue(s.getItem())).toList());
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        return of(stacks.toArray(ItemStack[]::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new TagValue(tag)));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (values.isEmpty()) return stack.isEmpty();
        for (Value v : values) {
            if (v instanceof ItemValue iv ? stack.is(iv.item) : stack.is(((TagValue) v).tag)) return true;
        }
        return false;
    }

    public ItemStack[] getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (Value v : values) {
            if (v instanceof ItemValue iv) out.add(new ItemStack(iv.item));
            else for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(((TagValue) v).tag)) out.add(new ItemStack(h));
        }
        return out.toArray(ItemStack[]::new);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    sealed interface Value permits ItemValue, TagValue {
    }

    record ItemValue(Item item) implements Value {
    }

    record TagValue(TagKey<Item> tag) implements Value {
    }
}
