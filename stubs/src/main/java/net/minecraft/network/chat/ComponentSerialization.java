// Stand-in for Minecraft's net.minecraft.network.chat.ComponentSerialization: codecs for components (through their JSON form).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            // The prefix argument is ignored and only the JSON form is converted into ops, whereas
            // a Mojang codec merges what it encodes into the prefix.
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, Component.Serializer.toJsonTree(input)));
        }

        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            try {
                JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
                return DataResult.success(Pair.of(Component.Serializer.fromJsonTree(json), ops.empty()));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a component: " + input + " (" + e.getMessage() + ")");
            }
        }
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    private ComponentSerialization() {
    }
}
