package com.dalletia.mycomancy.data;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * A fixed number of item slots kept on an entity: a thrall's pack, or a dreamer's stowed
 * inventory. The list is the live contents; slots are changed in place.
 */
public record ItemStash(NonNullList<ItemStack> items) {

    public ItemStash(int size) {
        this(NonNullList.withSize(size, ItemStack.EMPTY));
    }

    /**
     * One non-empty slot as saved: its index and the stack in it.
     */
    private record Entry(int slot, ItemStack item) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Codec.INT.fieldOf("slot").forGetter(Entry::slot),
                        ItemStack.CODEC.fieldOf("item").forGetter(Entry::item)
                ).apply(instance, Entry::new));

        /**
         * Reads each entry on its own, so an entry that fails (an item that no longer exists)
         * becomes empty instead of failing the whole list.
         */
        static final Codec<Optional<Entry>> LENIENT = new Codec<>() {
            @Override
            public <T> DataResult<Pair<Optional<Entry>, T>> decode(DynamicOps<T> ops, T input) {
                return DataResult.success(Pair.of(CODEC.parse(ops, input).result(), input));
            }

            @Override
            public <T> DataResult<T> encode(Optional<Entry> entry, DynamicOps<T> ops, T prefix) {
                return entry.map(e -> CODEC.encode(e, ops, prefix)).orElseGet(() -> DataResult.success(prefix));
            }
        };
    }

    /**
     * A list of {slot, item} entries for the non-empty slots. Reading gives a stash of
     * {@code size} slots; an entry whose item cannot be read leaves its slot empty.
     */
    public static Codec<ItemStash> codec(int size) {
        return Entry.LENIENT.listOf().xmap(entries -> {
            ItemStash stash = new ItemStash(size);
            for (Optional<Entry> entry : entries) entry.ifPresent(e -> stash.items.set(e.slot(), e.item()));
            return stash;
        }, stash -> {
            List<Optional<Entry>> entries = new ArrayList<>();
            for (int i = 0; i < stash.items.size(); i++) {
                if (!stash.items.get(i).isEmpty()) entries.add(Optional.of(new Entry(i, stash.items.get(i))));
            }
            return entries;
        });
    }

    /** How many slots hold something; 0 means the stash is empty. */
    public int filled() {
        int filled = 0;
        for (ItemStack stack : items) if (!stack.isEmpty()) filled++;
        return filled;
    }

    /**
     * Puts as much of {@code stack} in as fits: first onto matching stacks, in slot order, then
     * into the first empty slots. Returns what did not fit, or EMPTY. For example, 60 cobblestone
     * into a stash holding 10 gives slot 0 64 and slot 1 6.
     */
    public ItemStack insert(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (ItemStack held : items) {
            if (rest.isEmpty()) return ItemStack.EMPTY;
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, rest)) {
                int moved = Math.min(rest.getCount(), held.getMaxStackSize() - held.getCount());
                if (moved > 0) {
                    held.grow(moved);
                    rest.shrink(moved);
                }
            }
        }
        for (int i = 0; i < items.size() && !rest.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(rest.getCount(), rest.getMaxStackSize());
                items.set(i, rest.split(moved));
            }
        }
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }
}
