package com.dalletia.mycomancy.bloom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * A Bloom network: strands of placed blocks, with a codec for persistence and a bounded binary stream codec.
 */
public record BloomNetworkData(List<BloomNetworkData.Strand> strands) {

    public static final BloomNetworkData EMPTY = new BloomNetworkData(List.of());

    /** Most blocks a strand may hold, forks included, before {@link #overlong} rejects it. */
    public static final int MAX_STRAND_BLOCKS = 12;

    /** One placed block: its id, its value, and the chain taken otherwise. */
    public record Placed(String id, int value, List<Placed> otherwise) {

        public Placed(String id, int value) {
            this(id, value, List.of());
        }

        /**
         * Recursive, so each fork can hold forks of its own. An absent "else" decodes as no fork.
         */
        public static final Codec<Placed> CODEC = Codec.recursive("BloomPlacedBlock", self ->
                RecordCodecBuilder.create(inst -> inst.group(
                        Codec.STRING.fieldOf("id").forGetter(Placed::id),
                        Codec.INT.optionalFieldOf("value", 0).forGetter(Placed::value),
                        self.listOf().optionalFieldOf("else", List.of()).forGetter(Placed::otherwise)
                ).apply(inst, Placed::new)));
    }

    /** One strand: its position and its chain of blocks in placement order. */
    public record Strand(int x, int y, List<Placed> blocks) {

        public static final Codec<Strand> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.INT.fieldOf("x").forGetter(Strand::x),
                Codec.INT.fieldOf("y").forGetter(Strand::y),
                Placed.CODEC.listOf().fieldOf("blocks").forGetter(Strand::blocks)
        ).apply(inst, Strand::new));

        /** Blocks in the strand, forks included — the unit {@link #MAX_STRAND_BLOCKS} bounds. */
        public int size() {
            return count(blocks);
        }

        private static int count(List<Placed> chain) {
            int n = 0;
            for (Placed placed : chain) {
                // Each block counts itself plus everything under its fork. Three blocks, one of
                // them forking into two, gives 5.
                n = n + 1 + count(placed.otherwise());
            }
            return n;
        }

        /** Whether this strand's first block is the given kind, and for a keyed kind, on the given key. */
        public boolean heads(BloomBlockType trigger, int key) {
            if (blocks.isEmpty()) {
                return false;
            }
            Placed head = blocks.get(0);
            // Unkeyed kinds match on kind alone, whatever their value.
            return BloomBlockType.byId(head.id()) == trigger && (!trigger.bindsKey() || head.value() == key);
        }
    }

    public static final Codec<BloomNetworkData> CODEC = Strand.CODEC.listOf()
            .xmap(BloomNetworkData::new, BloomNetworkData::strands);

    /** Limits a decoded network may reach: blocks per chain and per strand in total, and fork nesting depth. */
    private static final int MAX_BLOCKS = 32;
    private static final int MAX_FORK_DEPTH = 8;

    /** Binary form of the network; decoding bounds strand count, chain length, total blocks and fork depth. */
    public static final StreamCodec<FriendlyByteBuf, BloomNetworkData> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BloomNetworkData decode(FriendlyByteBuf buf) {
            int count = buf.readVarInt();
            // The count is checked before it sizes the list, so a huge value cannot force a large
            // allocation.
            if (count < 0 || count > MAX_STRANDS) {
                throw new DecoderException("Bloom network has too many strands: " + count);
            }
            List<Strand> strands = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int x = buf.readInt();
                int y = buf.readInt();
                // Each strand gets its own budget of 32, shared by its chain and all its forks.
                strands.add(new Strand(x, y, decodeChain(buf, 0, new int[]{MAX_BLOCKS})));
            }
            return new BloomNetworkData(strands);
        }

        @Override
        public void encode(FriendlyByteBuf buf, BloomNetworkData data) {
            List<Strand> strands = data.strands();
            buf.writeVarInt(strands.size());
            for (Strand strand : strands) {
                buf.writeInt(strand.x());
                buf.writeInt(strand.y());
                encodeChain(buf, strand.blocks());
            }
        }
    };

    /**
     * Being a constant, this is folded into the decoder, so declaring it after STREAM_CODEC does
     * not matter.
     */
    private static final int MAX_STRANDS = 64;

    /** {@code budget} is shared by a strand's chain and all its forks, bounding the strand's total block count. */
    private static List<Placed> decodeChain(FriendlyByteBuf buf, int depth, int[] budget) {
        int size = buf.readVarInt();
        // The top chain is depth 0, so forks may nest eight levels and a ninth is refused.
        if (depth > MAX_FORK_DEPTH && size > 0) {
            throw new DecoderException("Bloom strand nests branches too deeply");
        }
        if (size < 0 || size > MAX_BLOCKS) {
            throw new DecoderException("Bloom chain has too many blocks: " + size);
        }
        List<Placed> blocks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Each block is charged before it is read. The 33rd block anywhere in the strand
            // throws.
            if (--budget[0] < 0) {
                throw new DecoderException("Bloom strand has too many blocks in total");
            }
            // The 64-character cap matches the one used when writing.
            String id = buf.readUtf(64);
            int value = buf.readVarInt();
            // A block's fork follows straight after its value, depth first. encodeChain must write
            // in this same order.
            blocks.add(new Placed(id, value, decodeChain(buf, depth + 1, budget)));
        }
        return blocks;
    }

    private static void encodeChain(FriendlyByteBuf buf, List<Placed> blocks) {
        buf.writeVarInt(blocks.size());
        for (Placed placed : blocks) {
            // writeUtf throws when an id is longer than 64 characters, so such a network cannot be
            // sent.
            buf.writeUtf(placed.id(), 64);
            buf.writeVarInt(placed.value());
            encodeChain(buf, placed.otherwise());
        }
    }

    public boolean isEmpty() {
        return strands.isEmpty();
    }

    /**
     * True when some strand exceeds {@link #MAX_STRAND_BLOCKS}.
     */
    public boolean overlong() {
        for (Strand strand : strands) {
            if (strand.size() > MAX_STRAND_BLOCKS) {
                return true;
            }
        }
        return false;
    }

    /** Whether any strand carries the given trigger — and key, for a keyed kind. */
    public boolean heads(BloomBlockType trigger, int key) {
        for (Strand strand : strands) {
            if (strand.heads(trigger, key)) {
                return true;
            }
        }
        return false;
    }
}
