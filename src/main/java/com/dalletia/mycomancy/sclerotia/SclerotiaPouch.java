package com.dalletia.mycomancy.sclerotia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Data component holding a packed pocket together with its block and creature counts.
 */
public record SclerotiaPouch(CompoundTag pocket, int blocks, int creatures) {
    /** Upper bound on a pocket's encoded size, in bytes. */
    public static final int MAX_BYTES = 65536;

    /**
     * The saved form of the component. All three fields are required.
     */
    public static final Codec<SclerotiaPouch> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            CompoundTag.CODEC.fieldOf("pocket").forGetter(SclerotiaPouch::pocket),
            Codec.INT.fieldOf("blocks").forGetter(SclerotiaPouch::blocks),
            Codec.INT.fieldOf("creatures").forGetter(SclerotiaPouch::creatures)
    ).apply(instance, SclerotiaPouch::new));

    /**
     * The network form of the component. The two counts travel as variable-length ints.
     */
    public static final StreamCodec<ByteBuf, SclerotiaPouch> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.COMPOUND_TAG, SclerotiaPouch::pocket,
            ByteBufCodecs.VAR_INT, SclerotiaPouch::blocks,
            ByteBufCodecs.VAR_INT, SclerotiaPouch::creatures,
            SclerotiaPouch::new
    );

    /** Size in bytes of the pocket tag as written to the network. */
    public static int encodedSize(CompoundTag pocket) {
        // A heap buffer is used only to measure the tag and is released in finally. The writer
        // index after writing is the byte count.
        ByteBuf buffer = Unpooled.buffer();
        try {
            new FriendlyByteBuf(buffer).writeNbt(pocket);
            return buffer.writerIndex();
        } finally {
            buffer.release();
        }
    }
}
