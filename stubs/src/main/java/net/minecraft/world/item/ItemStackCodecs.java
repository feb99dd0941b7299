// Stand-in helper for Minecraft's ItemStack codecs: {id, count, components} over DynamicOps, and the network form.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

final class ItemStackCodecs {
    private ItemStackCodecs() {
    }

    static Codec<ItemStack> codec(boolean optional) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
                if (stack.isEmpty()) {
                    return optional ? DataResult.success(ops.emptyMap()) : DataResult.error(() -> "Empty ItemStack");
                }
                Map<String, T> out = new LinkedHashMap<>();
                out.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
                out.put("count", ops.createInt(stack.getCount()));
                if (!stack.patch.isEmpty()) {
                    Map<String, T> comps = new LinkedHashMap<>();
                    for (Map.Entry<DataComponentType<?>, Object> e : stack.patch.entrySet()) {
                        String key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString();
                        if (e.getValue() == ItemStack.REMOVED) {
                            comps.put("!" + key, ops.emptyMap());
                            continue;
                        }
                        Codec<Object> c = codecOf(e.getKey());
                        if (c == null) continue;
                        DataResult<T> v = c.encodeStart(ops, e.getValue());
                        if (v.isError()) return DataResult.error(() -> key + ": " + v.error().get().message());
                        comps.put(key, v.getOrThrow());
                    }
                    out.put("components", ops.createMap(comps));
                }
                return DataResult.success(ops.createMap(out));
            }

            @Override
            public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
                java.util.Objects.requireNonNull(Items.AIR);
                return ops.getMap(input).flatMap(map -> {
                    if (map.isEmpty() && optional) return DataResult.success(Pair.of(ItemStack.EMPTY, ops.empty()));
                    T idValue = map.get("id");
                    if (idValue == null) return DataResult.error(() -> "No item id");
                    DataResult<String> id = ops.getStringValue(idValue);
                    if (id.isError()) return DataResult.error(() -> "Bad item id");
                    ResourceLocation rl = ResourceLocation.tryParse(id.getOrThrow());
                    // An id of minecraft:air is accepted here and gives an empty stack, even from
                    // the required codec, while the game's codec rejects air.
                    if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl)) return DataResult.error(() -> "Unknown item: " + id.getOrThrow());
                    Item item = BuiltInRegistries.ITEM.get(rl);
                    int count = 1;
                    // Any number is kept as the count, while the game's codec limits it to 1
                    // through 99.
                    if (map.containsKey("count")) count = ops.getNumberValue(map.get("count")).map(Number::intValue).orElse(1);
                    ItemStack stack = new ItemStack(item, count);
                    T comps = map.get("components");
                    if (comps != null) {
                        DataResult<Map<String, T>> cm = ops.getMap(comps);
                        if (cm.isError()) return DataResult.error(() -> "Bad components");
                        for (Map.Entry<String, T> e : cm.getOrThrow().entrySet()) {
                            boolean removed = e.getKey().startsWith("!");
                            ResourceLocation key = ResourceLocation.tryParse(removed ? e.getKey().substring(1) : e.getKey());
                            DataComponentType<?> type = key == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(key);
                            if (type == null) return DataResult.error(() -> "Unknown component: " + e.getKey());
                            if (removed) {
                                stack.remove(type);
                                continue;
                            }
                            Codec<Object> c = codecOf(type);
                            if (c == null) continue;
                            DataResult<Object> v = c.parse(ops, e.getValue());
                            if (v.isError()) return DataResult.error(() -> e.getKey() + ": " + v.error().get().message());
                            stack.patch.put(type, v.getOrThrow());
                        }
                    }
                    return DataResult.success(Pair.of(stack, ops.empty()));
                });
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static Codec<Object> codecOf(DataComponentType<?> type) {
        return (Codec<Object>) type.codec();
    }

    @SuppressWarnings("unchecked")
    static StreamCodec<RegistryFriendlyByteBuf, ItemStack> streamCodec() {
        return new StreamCodec<>() {
            @Override
            public ItemStack decode(RegistryFriendlyByteBuf buf) {
                int count = buf.readVarInt();
                if (count <= 0) return ItemStack.EMPTY;
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.byId(buf.readVarInt()), count);
                int n = buf.readVarInt();
                for (int i = 0; i < n; i++) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt());
                    if (buf.readBoolean()) stack.patch.put(type, ItemStack.REMOVED);
                    else stack.patch.put(type, ((StreamCodec<RegistryFriendlyByteBuf, Object>) type.streamCodec()).decode(buf));
                }
                return stack;
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
                if (stack.isEmpty()) {
                    buf.writeVarInt(0);
                    return;
                }
                buf.writeVarInt(stack.getCount());
                buf.writeVarInt(BuiltInRegistries.ITEM.getId(stack.getItem()));
                Map<DataComponentType<?>, Object> sent = new LinkedHashMap<>();
                for (Map.Entry<DataComponentType<?>, Object> e : stack.patch.entrySet())
                    if (e.getValue() == ItemStack.REMOVED || e.getKey().streamCodec() != null) sent.put(e.getKey(), e.getValue());
                buf.writeVarInt(sent.size());
                // Added and removed components share one list with a flag on each entry, while the
                // game writes them as two counted groups, so the bytes differ from the game's.
                for (Map.Entry<DataComponentType<?>, Object> e : sent.entrySet()) {
                    buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(e.getKey()));
                    boolean removed = e.getValue() == ItemStack.REMOVED;
                    buf.writeBoolean(removed);
                    if (!removed) ((StreamCodec<RegistryFriendlyByteBuf, Object>) e.getKey().streamCodec()).encode(buf, e.getValue());
                }
            }
        };
    }
}
