// Stand-in for Minecraft's net.minecraft.nbt.NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override public Tag empty() { return EndTag.INSTANCE; }

    @Override
    public Tag createNumeric(Number n) {
        // Picks the tag type from the boxed class of the number, so an Integer gives an IntTag,
        // whereas the game's NbtOps always makes a DoubleTag here and builds the other number
        // types through createByte, createInt and the like.
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Short s) return ShortTag.valueOf(s);
        if (n instanceof Integer i) return IntTag.valueOf(i);
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Float f) return FloatTag.valueOf(f);
        return DoubleTag.valueOf(n.doubleValue());
    }

    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }

    @Override public Tag createString(String v) { return StringTag.valueOf(v); }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag l = new ListTag();
        values.forEach(l::add);
        return l;
    }

    @Override
    public Tag createMap(Map<String, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach(c::put);
        return c;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag l) return DataResult.success(l.stream());
        if (input instanceof ByteArrayTag a) return DataResult.success(IntStream.range(0, a.size()).mapToObj(i -> ByteTag.valueOf(a.getAsByteArray()[i])));
        if (input instanceof IntArrayTag a) return DataResult.success(Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        if (input instanceof LongArrayTag a) return DataResult.success(Arrays.stream(a.getAsLongArray()).mapToObj(LongTag::valueOf));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.getAllKeys()) m.put(k, c.get(k));
        return DataResult.success(m);
    }

    @Override
    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        if (out == this) {
            @SuppressWarnings("unchecked") U u = (U) input;
            return u;
        }
        if (input instanceof CompoundTag c) {
            Map<String, U> m = new LinkedHashMap<>();
            for (String k : c.getAllKeys()) m.put(k, convertTo(out, c.get(k)));
            return out.createMap(m);
        }
        if (input instanceof StringTag s) return out.createString(s.getAsString());
        if (input instanceof NumericTag n) return out.createNumeric(n.getAsNumber());
        if (input instanceof EndTag) return out.empty();
        return out.createList(getStream(input).getOrThrow().map(t -> convertTo(out, t)));
    }

    @Override
    public String toString() { return "NBT"; }
}
