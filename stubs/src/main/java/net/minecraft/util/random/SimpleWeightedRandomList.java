// Stand-in for Minecraft's net.minecraft.util.random.SimpleWeightedRandomList: values with weights, picked at random by weight.
package net.minecraft.util.random;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.RandomSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SimpleWeightedRandomList<E> {
    private record Entry<E>(E data, int weight) {
    }

    private final List<Entry<E>> entries;
    private final int totalWeight;

    private SimpleWeightedRandomList(List<Entry<E>> entries) {
        this.entries = List.copyOf(entries);
        // The sum is an int without Minecraft's overflow check, which throws once the total passes
        // Integer.MAX_VALUE.
        this.totalWeight = entries.stream().mapToInt(Entry::weight).sum();
    }

    /** The list as [{"data": value, "weight": n}, ...]. */
    public static <E> Codec<SimpleWeightedRandomList<E>> wrappedCodec(Codec<E> dataCodec) {
        Codec<Entry<E>> entry = RecordCodecBuilder.create(i -> i.group(
                dataCodec.fieldOf("data").forGetter(Entry::data),
                Codec.INT.fieldOf("weight").forGetter(Entry::weight)).apply(i, Entry::new));
        return entry.listOf().xmap(SimpleWeightedRandomList::new, l -> l.entries);
    }

    public static <E> Builder<E> builder() { return new Builder<>(); }

    public boolean isEmpty() { return entries.isEmpty(); }

    public Optional<E> getRandomValue(RandomSource random) {
        if (totalWeight <= 0) return Optional.empty();
        int pick = random.nextInt(totalWeight);
        for (Entry<E> e : entries) {
            pick -= e.weight();
            if (pick < 0) return Optional.of(e.data());
        }
        return Optional.empty();
    }

    public static class Builder<E> {
        private final List<Entry<E>> entries = new ArrayList<>();

        public Builder<E> add(E data, int weight) {
            // This stub keeps a negative weight, while Minecraft throws on it.
            entries.add(new Entry<>(data, weight));
            return this;
        }

        public Builder<E> add(E data) { return add(data, 1); }

        public SimpleWeightedRandomList<E> build() { return new SimpleWeightedRandomList<>(entries); }
    }
}
