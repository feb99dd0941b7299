// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: the common stream codecs over netty buffers.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);
    StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of(FriendlyByteBuf::writeNbt, FriendlyByteBuf::readNbt);
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(t -> {
        if (t instanceof CompoundTag c) return c;
        throw new DecoderException("Not a compound tag: " + t);
    }, c -> c);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, s) -> FriendlyByteBuf.writeUtf(b, s, maxLength), b -> FriendlyByteBuf.readUtf(b, maxLength));
    }

    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return TAG.map(t -> codec.parse(NbtOps.INSTANCE, t).getOrThrow(DecoderException::new),
                v -> codec.encodeStart(NbtOps.INSTANCE, v).getOrThrow(EncoderException::new));
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of(
                (b, v) -> FriendlyByteBuf.writeNbt(b, codec.encodeStart(b.registryAccess().createSerializationContext(NbtOps.INSTANCE), v)
                        .getOrThrow(EncoderException::new)),
                b -> codec.parse(b.registryAccess().createSerializationContext(NbtOps.INSTANCE), FriendlyByteBuf.readNbt(b))
                        .getOrThrow(DecoderException::new));
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec, int max) {
        return StreamCodec.of((b, c) -> {
            if (c.size() > max) throw new EncoderException("Collection too big: " + c.size() + " > " + max);
            FriendlyByteBuf.writeVarInt(b, c.size());
            for (V v : c) codec.encode(b, v);
        }, b -> {
            int n = FriendlyByteBuf.readVarInt(b);
            if (n < 0 || n > max) throw new DecoderException("Collection too big: " + n + " > " + max);
            C c = factory.apply(Math.min(n, 65536));
            for (int i = 0; i < n; i++) c.add(codec.decode(b));
            return c;
        });
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return list(Integer.MAX_VALUE); }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return codec -> collection(ArrayList::new, codec, max);
    }

    /**
     * Encodes a value as its resource location string; Minecraft's registry codec writes the
     * registry's numeric id as a VarInt instead, so the bytes differ.
     */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((b, v) -> {
            ResourceLocation id = b.registryAccess().registryOrThrow(key).getKey(v);
            if (id == null) throw new EncoderException("Unregistered value in " + key + ": " + v);
            FriendlyByteBuf.writeUtf(b, id.toString(), FriendlyByteBuf.MAX_STRING_LENGTH);
        }, b -> {
            ResourceLocation id = ResourceLocation.parse(FriendlyByteBuf.readUtf(b, FriendlyByteBuf.MAX_STRING_LENGTH));
            T v = b.registryAccess().registryOrThrow(key).get(id);
            if (v == null) throw new DecoderException("Unknown " + key + " entry: " + id);
            return v;
        });
    }
}
