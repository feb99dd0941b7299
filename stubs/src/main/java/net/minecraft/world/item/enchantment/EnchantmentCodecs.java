// Stand-in helper for Minecraft's enchantment codecs: ItemEnchantments as a map from enchantment id to level.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.RegistryAccess;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.Optional;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import java.util.Locale;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;

final class EnchantmentCodecs {
    private EnchantmentCodecs() {
    }

    /** Enchantments by id, looked up in the registries the ops carry (RegistryOps), else in the static ones. */
    static final Codec<Holder<Enchantment>> HOLDER = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Holder<Enchantment> h, DynamicOps<T> ops, T prefix) {
            return h.unwrapKey().map(k -> DataResult.success(ops.createString(k.location().toString())))
                    .orElseGet(() -> DataResult.error(() -> "Unregistered enchantment " + h));
        }

        @Override
        public <T> DataResult<Pair<Holder<Enchantment>, T>> decode(DynamicOps<T> ops, T input) {
            return ResourceLocation.CODEC.parse(ops, input).flatMap(id -> {
                ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, id);
                Optional<? extends Holder<Enchantment>> found = ops instanceof RegistryOps<T> r
                        ? r.<Enchantment>getter(Registries.ENCHANTMENT).flatMap(g -> g.get(key))
                        : RegistryAccess.of(List.of()).<Enchantment>registry(Registries.ENCHANTMENT).flatMap(reg -> reg.getHolder(key));
                return found.<DataResult<Pair<Holder<Enchantment>, T>>>map(h -> DataResult.success(Pair.of(h, ops.empty())))
                        .orElseGet(() -> DataResult.error(() -> "Unknown enchantment " + id));
            });
        }
    };

    /** "#ns:tag" for an item tag, otherwise an item id or a list of them. */
    static final Codec<HolderSet<Item>> ITEMS = Codec.withAlternative(Codec.STRING.comapFlatMap(s -> {
        if (s.startsWith("#")) return ResourceLocation.read(s.substring(1))
                .map(id -> (HolderSet<Item>) BuiltInRegistries.ITEM.getOrCreateTag(TagKey.create(Registries.ITEM, id)));
        return BuiltInRegistries.ITEM.holderByNameCodec().parse(JsonOps.INSTANCE, new JsonPrimitive(s)).map(h -> (HolderSet<Item>) HolderSet.direct(h));
    }, set -> set.unwrapKey().map(k -> "#" + k.location()).orElseGet(() -> BuiltInRegistries.ITEM.getKey(set.get(0).value()).toString())),
            BuiltInRegistries.ITEM.holderByNameCodec().listOf().xmap(HolderSet::direct, HolderSet::contents));

    static final Codec<Enchantment.Cost> COST = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("base").forGetter(Enchantment.Cost::base),
            Codec.INT.fieldOf("per_level_above_first").forGetter(Enchantment.Cost::perLevelAboveFirst)
    ).apply(i, Enchantment.Cost::new));

    /**
     * An unknown slot name makes valueOf throw here, whereas Minecraft's slot-group codec returns
     * a parse error instead.
     */
    static final Codec<EquipmentSlotGroup> SLOT = Codec.STRING.xmap(s -> EquipmentSlotGroup.valueOf(s.toUpperCase(Locale.ROOT)),
            g -> g.name().toLowerCase(Locale.ROOT));

    static Codec<Enchantment> enchantment() {
        MapCodec<Enchantment.EnchantmentDefinition> definition = RecordCodecBuilder.<Enchantment.EnchantmentDefinition>mapCodec(i -> i.group(
                ITEMS.fieldOf("supported_items").forGetter(Enchantment.EnchantmentDefinition::supportedItems),
                ITEMS.optionalFieldOf("primary_items").forGetter(Enchantment.EnchantmentDefinition::primaryItems),
                Codec.INT.fieldOf("weight").forGetter(Enchantment.EnchantmentDefinition::weight),
                Codec.INT.fieldOf("max_level").forGetter(Enchantment.EnchantmentDefinition::maxLevel),
                COST.fieldOf("min_cost").forGetter(Enchantment.EnchantmentDefinition::minCost),
                COST.fieldOf("max_cost").forGetter(Enchantment.EnchantmentDefinition::maxCost),
                Codec.INT.fieldOf("anvil_cost").forGetter(Enchantment.EnchantmentDefinition::anvilCost),
                SLOT.listOf().fieldOf("slots").forGetter(Enchantment.EnchantmentDefinition::slots)
        ).apply(i, Enchantment.EnchantmentDefinition::new));
        // Reads only the description and the definition fields, while Minecraft's enchantment
        // codec also carries optional exclusive_set and effects fields.
        return RecordCodecBuilder.create(i -> i.group(
                ComponentSerialization.CODEC.fieldOf("description").forGetter(Enchantment::description),
                definition.forGetter(Enchantment::definition)
        ).apply(i, Enchantment::new));
    }

    /**
     * Reads only the bare map of enchantment id to level, while Minecraft's codec also accepts an
     * object with levels and show_in_tooltip fields.
     */
    static Codec<ItemEnchantments> itemEnchantments() {
        return Codec.unboundedMap(HOLDER, Codec.intRange(1, 255)).xmap(m -> {
            Object2IntLinkedOpenHashMap<Holder<Enchantment>> map = new Object2IntLinkedOpenHashMap<>();
            m.forEach(map::put);
            return new ItemEnchantments(map, true);
        }, e -> {
            Map<Holder<Enchantment>, Integer> m = new LinkedHashMap<>();
            e.enchantments.forEach(m::put);
            return m;
        });
    }

    static StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> itemEnchantmentsStream() {
        return ByteBufCodecs.fromCodecWithRegistries(itemEnchantments());
    }
}
