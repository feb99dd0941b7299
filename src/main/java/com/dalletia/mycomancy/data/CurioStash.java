/*
 * Holds a list of worn accessory entries, each with a slot name, an index, a cosmetic flag and an
 * item stack. The whole stash is serialized through a list codec built on each entry's codec.
 */
package com.dalletia.mycomancy.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CurioStash(List<CurioStash.Worn> worn) {

    public record Worn(String slot, int index, boolean cosmetic, ItemStack stack) {
        static final Codec<Worn> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Codec.STRING.fieldOf("slot").forGetter(Worn::slot),
                        Codec.INT.fieldOf("index").forGetter(Worn::index),
                        Codec.BOOL.fieldOf("cosmetic").forGetter(Worn::cosmetic),
                        ItemStack.CODEC.fieldOf("item").forGetter(Worn::stack)
                ).apply(instance, Worn::new));
    }

    public static final CurioStash EMPTY = new CurioStash(List.of());

    /**
     * Encodes as a bare list instead of an object with a field, so the stored form is just the
     * array of entries.
     */
    public static final Codec<CurioStash> CODEC = Worn.CODEC.listOf()
            .xmap(CurioStash::new, CurioStash::worn);

    public boolean isEmpty() {
        return worn.isEmpty();
    }
}
