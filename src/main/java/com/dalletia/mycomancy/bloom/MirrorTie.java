package com.dalletia.mycomancy.bloom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/**
 * A reflected node's bond to its master.
 * The master and original are identified by UUID, and the tie records the game time at which it
 * collapses.
 */
public record MirrorTie(UUID master, UUID original, long collapseAt) {
    /** The empty tie: zero UUIDs and no collapse time. */
    public static final MirrorTie NONE = new MirrorTie(new UUID(0, 0), new UUID(0, 0), 0L);

    /**
     * These field names are the serialized keys, so renaming one stops stored ties from decoding.
     */
    public static final Codec<MirrorTie> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            UUIDUtil.CODEC.fieldOf("master").forGetter(MirrorTie::master),
            UUIDUtil.CODEC.fieldOf("original").forGetter(MirrorTie::original),
            Codec.LONG.fieldOf("collapse_at").forGetter(MirrorTie::collapseAt)).apply(inst, MirrorTie::new));

    /** Whether this tie is set; an unset tie such as NONE has a zero collapse time. */
    public boolean isSet() {
        // Only the collapse time decides this; a tie whose collapse time is 0 counts as unset
        // whatever its UUIDs are.
        return this.collapseAt != 0L;
    }
}
