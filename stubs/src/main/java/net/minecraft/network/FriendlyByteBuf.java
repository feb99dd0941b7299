// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a netty ByteBuf (delegating to a source) with the game's read/write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceLocation;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class FriendlyByteBuf extends ByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    private ByteBuf wrap(ByteBuf r) { return r == source ? this : r; }

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new DecoderException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    public static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new DecoderException("VarLong too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static void writeUtf(ByteBuf buf, CharSequence s, int maxLength) {
        if (s.length() > maxLength) throw new EncoderException("String too big (was " + s.length() + ", max " + maxLength + ")");
        byte[] bytes = s.toString().getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf, int maxLength) {
        int len = readVarInt(buf);
        if (len < 0 || len > maxLength * 3) throw new DecoderException("String buffer too long: " + len);
        // The length is only checked against the limit, so a buffer holding fewer bytes fails in
        // readBytes with netty's IndexOutOfBoundsException, whereas the game first rejects such a
        // length with a DecoderException.
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new DecoderException("String too long: " + s.length());
        return s;
    }

    public static void writeNbt(ByteBuf buf, Tag tag) {
        try {
            NbtIo.writeAnyTag(tag == null ? EndTag.INSTANCE : tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new EncoderException(e);
        }
    }

    public static Tag readNbt(ByteBuf buf) {
        try {
            // No size limit is applied to the tag read here, whereas the game reads network NBT
            // through an NbtAccounter capped at 2 MiB.
            return NbtIo.readAnyTag(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new DecoderException(e);
        }
    }

    public FriendlyByteBuf writeVarInt(int value) { writeVarInt(this, value); return this; }

    public int readVarInt() { return readVarInt(this); }

    public FriendlyByteBuf writeVarLong(long value) { writeVarLong(this, value); return this; }

    public long readVarLong() { return readVarLong(this); }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) { writeUtf(this, s, maxLength); return this; }

    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }

    public String readUtf(int maxLength) { return readUtf(this, maxLength); }

    public FriendlyByteBuf writeNbt(Tag tag) { writeNbt(this, tag); return this; }

    public CompoundTag readNbt() {
        Tag t = readNbt(this);
        if (t instanceof EndTag) return null;
        if (t instanceof CompoundTag c) return c;
        throw new DecoderException("Not a compound tag: " + t);
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }

    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    public <T> void writeCollection(Collection<T> values, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        writeVarInt(values.size());
        for (T v : values) encoder.encode(this, v);
    }

    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
        int n = readVarInt();
        List<T> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(decoder.decode(this));
        return out;
    }

    public <T> void writeNullable(T value, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        writeBoolean(value != null);
        if (value != null) encoder.encode(this, value);
    }

    public <T> T readNullable(StreamDecoder<? super FriendlyByteBuf, T> decoder) { return readBoolean() ? decoder.decode(this) : null; }

    // Delegation to the source buffer.
    @Override public io.netty.buffer.ByteBufAllocator alloc() { return source.alloc(); }
    @Override public int arrayOffset() { return source.arrayOffset(); }
    @Override public byte[] array() { return source.array(); }
    @Override public ByteBuf asReadOnly() { return wrap(source.asReadOnly()); }
    @Override public int bytesBefore(byte a0) { return source.bytesBefore(a0); }
    @Override public int bytesBefore(int a0, byte a1) { return source.bytesBefore(a0, a1); }
    @Override public int bytesBefore(int a0, int a1, byte a2) { return source.bytesBefore(a0, a1, a2); }
    @Override public int capacity() { return source.capacity(); }
    @Override public ByteBuf capacity(int a0) { return wrap(source.capacity(a0)); }
    @Override public ByteBuf clear() { return wrap(source.clear()); }
    @Override public int compareTo(io.netty.buffer.ByteBuf a0) { return source.compareTo(a0); }
    @Override public ByteBuf copy() { return wrap(source.copy()); }
    @Override public ByteBuf copy(int a0, int a1) { return wrap(source.copy(a0, a1)); }
    @Override public ByteBuf discardReadBytes() { return wrap(source.discardReadBytes()); }
    @Override public ByteBuf discardSomeReadBytes() { return wrap(source.discardSomeReadBytes()); }
    @Override public ByteBuf duplicate() { return wrap(source.duplicate()); }
    @Override public int ensureWritable(int a0, boolean a1) { return source.ensureWritable(a0, a1); }
    @Override public ByteBuf ensureWritable(int a0) { return wrap(source.ensureWritable(a0)); }
    @Override public boolean equals(Object a0) { return source.equals(a0); }
    @Override public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) { return source.forEachByteDesc(a0, a1, a2); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor a0) { return source.forEachByteDesc(a0); }
    @Override public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) { return source.forEachByte(a0, a1, a2); }
    @Override public int forEachByte(io.netty.util.ByteProcessor a0) { return source.forEachByte(a0); }
    @Override public boolean getBoolean(int a0) { return source.getBoolean(a0); }
    @Override public byte getByte(int a0) { return source.getByte(a0); }
    @Override public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) { return wrap(source.getBytes(a0, a1, a2, a3)); }
    @Override public ByteBuf getBytes(int a0, byte[] a1) { return wrap(source.getBytes(a0, a1)); }
    @Override public ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) { return wrap(source.getBytes(a0, a1, a2, a3)); }
    @Override public ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) { return wrap(source.getBytes(a0, a1, a2)); }
    @Override public ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1) { return wrap(source.getBytes(a0, a1)); }
    @Override public ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException { return wrap(source.getBytes(a0, a1, a2)); }
    @Override public ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) { return wrap(source.getBytes(a0, a1)); }
    @Override public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return source.getBytes(a0, a1, a2, a3); }
    @Override public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException { return source.getBytes(a0, a1, a2); }
    @Override public CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) { return source.getCharSequence(a0, a1, a2); }
    @Override public char getChar(int a0) { return source.getChar(a0); }
    @Override public double getDouble(int a0) { return source.getDouble(a0); }
    @Override public float getFloat(int a0) { return source.getFloat(a0); }
    @Override public int getIntLE(int a0) { return source.getIntLE(a0); }
    @Override public int getInt(int a0) { return source.getInt(a0); }
    @Override public long getLongLE(int a0) { return source.getLongLE(a0); }
    @Override public long getLong(int a0) { return source.getLong(a0); }
    @Override public int getMediumLE(int a0) { return source.getMediumLE(a0); }
    @Override public int getMedium(int a0) { return source.getMedium(a0); }
    @Override public short getShortLE(int a0) { return source.getShortLE(a0); }
    @Override public short getShort(int a0) { return source.getShort(a0); }
    @Override public short getUnsignedByte(int a0) { return source.getUnsignedByte(a0); }
    @Override public long getUnsignedIntLE(int a0) { return source.getUnsignedIntLE(a0); }
    @Override public long getUnsignedInt(int a0) { return source.getUnsignedInt(a0); }
    @Override public int getUnsignedMediumLE(int a0) { return source.getUnsignedMediumLE(a0); }
    @Override public int getUnsignedMedium(int a0) { return source.getUnsignedMedium(a0); }
    @Override public int getUnsignedShortLE(int a0) { return source.getUnsignedShortLE(a0); }
    @Override public int getUnsignedShort(int a0) { return source.getUnsignedShort(a0); }
    @Override public boolean hasArray() { return source.hasArray(); }
    @Override public boolean hasMemoryAddress() { return source.hasMemoryAddress(); }
    @Override public int hashCode() { return source.hashCode(); }
    @Override public int indexOf(int a0, int a1, byte a2) { return source.indexOf(a0, a1, a2); }
    @Override public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) { return source.internalNioBuffer(a0, a1); }
    @Override public boolean isDirect() { return source.isDirect(); }
    @Override public boolean isReadOnly() { return source.isReadOnly(); }
    @Override public boolean isReadable() { return source.isReadable(); }
    @Override public boolean isReadable(int a0) { return source.isReadable(a0); }
    @Override public boolean isWritable() { return source.isWritable(); }
    @Override public boolean isWritable(int a0) { return source.isWritable(a0); }
    @Override public ByteBuf markReaderIndex() { return wrap(source.markReaderIndex()); }
    @Override public ByteBuf markWriterIndex() { return wrap(source.markWriterIndex()); }
    @Override public int maxCapacity() { return source.maxCapacity(); }
    @Override public int maxWritableBytes() { return source.maxWritableBytes(); }
    @Override public long memoryAddress() { return source.memoryAddress(); }
    @Override public int nioBufferCount() { return source.nioBufferCount(); }
    @Override public java.nio.ByteBuffer nioBuffer() { return source.nioBuffer(); }
    @Override public java.nio.ByteBuffer nioBuffer(int a0, int a1) { return source.nioBuffer(a0, a1); }
    @Override public java.nio.ByteBuffer[] nioBuffers() { return source.nioBuffers(); }
    @Override public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) { return source.nioBuffers(a0, a1); }
    @Override public java.nio.ByteOrder order() { return source.order(); }
    @Override public ByteBuf order(java.nio.ByteOrder a0) { return wrap(source.order(a0)); }
    @Override public boolean readBoolean() { return source.readBoolean(); }
    @Override public byte readByte() { return source.readByte(); }
    @Override public ByteBuf readBytes(byte[] a0, int a1, int a2) { return wrap(source.readBytes(a0, a1, a2)); }
    @Override public ByteBuf readBytes(byte[] a0) { return wrap(source.readBytes(a0)); }
    @Override public ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) { return wrap(source.readBytes(a0, a1, a2)); }
    @Override public ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1) { return wrap(source.readBytes(a0, a1)); }
    @Override public ByteBuf readBytes(io.netty.buffer.ByteBuf a0) { return wrap(source.readBytes(a0)); }
    @Override public ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException { return wrap(source.readBytes(a0, a1)); }
    @Override public ByteBuf readBytes(java.nio.ByteBuffer a0) { return wrap(source.readBytes(a0)); }
    @Override public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return source.readBytes(a0, a1, a2); }
    @Override public ByteBuf readBytes(int a0) { return wrap(source.readBytes(a0)); }
    @Override public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException { return source.readBytes(a0, a1); }
    @Override public CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) { return source.readCharSequence(a0, a1); }
    @Override public char readChar() { return source.readChar(); }
    @Override public double readDouble() { return source.readDouble(); }
    @Override public float readFloat() { return source.readFloat(); }
    @Override public int readIntLE() { return source.readIntLE(); }
    @Override public int readInt() { return source.readInt(); }
    @Override public long readLongLE() { return source.readLongLE(); }
    @Override public long readLong() { return source.readLong(); }
    @Override public int readMediumLE() { return source.readMediumLE(); }
    @Override public int readMedium() { return source.readMedium(); }
    @Override public ByteBuf readRetainedSlice(int a0) { return wrap(source.readRetainedSlice(a0)); }
    @Override public short readShortLE() { return source.readShortLE(); }
    @Override public short readShort() { return source.readShort(); }
    @Override public ByteBuf readSlice(int a0) { return wrap(source.readSlice(a0)); }
    @Override public short readUnsignedByte() { return source.readUnsignedByte(); }
    @Override public long readUnsignedIntLE() { return source.readUnsignedIntLE(); }
    @Override public long readUnsignedInt() { return source.readUnsignedInt(); }
    @Override public int readUnsignedMediumLE() { return source.readUnsignedMediumLE(); }
    @Override public int readUnsignedMedium() { return source.readUnsignedMedium(); }
    @Override public int readUnsignedShortLE() { return source.readUnsignedShortLE(); }
    @Override public int readUnsignedShort() { return source.readUnsignedShort(); }
    @Override public int readableBytes() { return source.readableBytes(); }
    @Override public int readerIndex() { return source.readerIndex(); }
    @Override public ByteBuf readerIndex(int a0) { return wrap(source.readerIndex(a0)); }
    @Override public int refCnt() { return source.refCnt(); }
    @Override public boolean release() { return source.release(); }
    @Override public boolean release(int a0) { return source.release(a0); }
    @Override public ByteBuf resetReaderIndex() { return wrap(source.resetReaderIndex()); }
    @Override public ByteBuf resetWriterIndex() { return wrap(source.resetWriterIndex()); }
    @Override public ByteBuf retain() { return wrap(source.retain()); }
    @Override public ByteBuf retain(int a0) { return wrap(source.retain(a0)); }
    @Override public ByteBuf retainedDuplicate() { return wrap(source.retainedDuplicate()); }
    @Override public ByteBuf retainedSlice() { return wrap(source.retainedSlice()); }
    @Override public ByteBuf retainedSlice(int a0, int a1) { return wrap(source.retainedSlice(a0, a1)); }
    @Override public ByteBuf setBoolean(int a0, boolean a1) { return wrap(source.setBoolean(a0, a1)); }
    @Override public ByteBuf setByte(int a0, int a1) { return wrap(source.setByte(a0, a1)); }
    @Override public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) { return wrap(source.setBytes(a0, a1, a2, a3)); }
    @Override public ByteBuf setBytes(int a0, byte[] a1) { return wrap(source.setBytes(a0, a1)); }
    @Override public ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) { return wrap(source.setBytes(a0, a1, a2, a3)); }
    @Override public ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) { return wrap(source.setBytes(a0, a1, a2)); }
    @Override public ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1) { return wrap(source.setBytes(a0, a1)); }
    @Override public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException { return source.setBytes(a0, a1, a2); }
    @Override public ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) { return wrap(source.setBytes(a0, a1)); }
    @Override public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return source.setBytes(a0, a1, a2, a3); }
    @Override public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException { return source.setBytes(a0, a1, a2); }
    @Override public int setCharSequence(int a0, CharSequence a1, java.nio.charset.Charset a2) { return source.setCharSequence(a0, a1, a2); }
    @Override public ByteBuf setChar(int a0, int a1) { return wrap(source.setChar(a0, a1)); }
    @Override public ByteBuf setDouble(int a0, double a1) { return wrap(source.setDouble(a0, a1)); }
    @Override public ByteBuf setFloat(int a0, float a1) { return wrap(source.setFloat(a0, a1)); }
    @Override public ByteBuf setIndex(int a0, int a1) { return wrap(source.setIndex(a0, a1)); }
    @Override public ByteBuf setIntLE(int a0, int a1) { return wrap(source.setIntLE(a0, a1)); }
    @Override public ByteBuf setInt(int a0, int a1) { return wrap(source.setInt(a0, a1)); }
    @Override public ByteBuf setLongLE(int a0, long a1) { return wrap(source.setLongLE(a0, a1)); }
    @Override public ByteBuf setLong(int a0, long a1) { return wrap(source.setLong(a0, a1)); }
    @Override public ByteBuf setMediumLE(int a0, int a1) { return wrap(source.setMediumLE(a0, a1)); }
    @Override public ByteBuf setMedium(int a0, int a1) { return wrap(source.setMedium(a0, a1)); }
    @Override public ByteBuf setShortLE(int a0, int a1) { return wrap(source.setShortLE(a0, a1)); }
    @Override public ByteBuf setShort(int a0, int a1) { return wrap(source.setShort(a0, a1)); }
    @Override public ByteBuf setZero(int a0, int a1) { return wrap(source.setZero(a0, a1)); }
    @Override public ByteBuf skipBytes(int a0) { return wrap(source.skipBytes(a0)); }
    @Override public ByteBuf slice() { return wrap(source.slice()); }
    @Override public ByteBuf slice(int a0, int a1) { return wrap(source.slice(a0, a1)); }
    @Override public String toString() { return source.toString(); }
    @Override public String toString(java.nio.charset.Charset a0) { return source.toString(a0); }
    @Override public String toString(int a0, int a1, java.nio.charset.Charset a2) { return source.toString(a0, a1, a2); }
    @Override public ByteBuf touch() { return wrap(source.touch()); }
    @Override public ByteBuf touch(Object a0) { return wrap(source.touch(a0)); }
    @Override public ByteBuf unwrap() { return wrap(source.unwrap()); }
    @Override public int writableBytes() { return source.writableBytes(); }
    @Override public ByteBuf writeBoolean(boolean a0) { return wrap(source.writeBoolean(a0)); }
    @Override public ByteBuf writeByte(int a0) { return wrap(source.writeByte(a0)); }
    @Override public ByteBuf writeBytes(byte[] a0, int a1, int a2) { return wrap(source.writeBytes(a0, a1, a2)); }
    @Override public ByteBuf writeBytes(byte[] a0) { return wrap(source.writeBytes(a0)); }
    @Override public ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) { return wrap(source.writeBytes(a0, a1, a2)); }
    @Override public ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1) { return wrap(source.writeBytes(a0, a1)); }
    @Override public ByteBuf writeBytes(io.netty.buffer.ByteBuf a0) { return wrap(source.writeBytes(a0)); }
    @Override public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException { return source.writeBytes(a0, a1); }
    @Override public ByteBuf writeBytes(java.nio.ByteBuffer a0) { return wrap(source.writeBytes(a0)); }
    @Override public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return source.writeBytes(a0, a1, a2); }
    @Override public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException { return source.writeBytes(a0, a1); }
    @Override public int writeCharSequence(CharSequence a0, java.nio.charset.Charset a1) { return source.writeCharSequence(a0, a1); }
    @Override public ByteBuf writeChar(int a0) { return wrap(source.writeChar(a0)); }
    @Override public ByteBuf writeDouble(double a0) { return wrap(source.writeDouble(a0)); }
    @Override public ByteBuf writeFloat(float a0) { return wrap(source.writeFloat(a0)); }
    @Override public ByteBuf writeIntLE(int a0) { return wrap(source.writeIntLE(a0)); }
    @Override public ByteBuf writeInt(int a0) { return wrap(source.writeInt(a0)); }
    @Override public ByteBuf writeLongLE(long a0) { return wrap(source.writeLongLE(a0)); }
    @Override public ByteBuf writeLong(long a0) { return wrap(source.writeLong(a0)); }
    @Override public ByteBuf writeMediumLE(int a0) { return wrap(source.writeMediumLE(a0)); }
    @Override public ByteBuf writeMedium(int a0) { return wrap(source.writeMedium(a0)); }
    @Override public ByteBuf writeShortLE(int a0) { return wrap(source.writeShortLE(a0)); }
    @Override public ByteBuf writeShort(int a0) { return wrap(source.writeShort(a0)); }
    @Override public ByteBuf writeZero(int a0) { return wrap(source.writeZero(a0)); }
    @Override public int writerIndex() { return source.writerIndex(); }
    @Override public ByteBuf writerIndex(int a0) { return wrap(source.writerIndex(a0)); }
}
