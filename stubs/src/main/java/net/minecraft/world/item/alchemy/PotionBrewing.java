// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionBrewing: holds only the members Mycomancy calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Potion mixes: a base potion plus an ingredient item gives a result potion, keeping the container item. */
public class PotionBrewing {
    private final List<Mix> mixes;

    PotionBrewing(List<Mix> mixes) {
        this.mixes = List.copyOf(mixes);
    }

    public boolean hasMix(ItemStack potion, ItemStack ingredient) {
        return find(potion, ingredient) != null;
    }

    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        Mix m = find(potion, ingredient);
        if (m == null) return potion;
        // Copies the input stack, count and components included; Minecraft builds a fresh stack of
        // that item and first tries container mixes, which this stub lacks.
        ItemStack out = potion.copy();
        out.set(DataComponents.POTION_CONTENTS, new PotionContents(m.to));
        return out;
    }

    private Mix find(ItemStack potion, ItemStack ingredient) {
        PotionContents contents = potion.get(DataComponents.POTION_CONTENTS);
        if (contents == null || contents.potion().isEmpty()) return null;
        for (Mix m : mixes)
            if (ingredient.is(m.ingredient) && contents.potion().get().value() == m.from.value()) return m;
        return null;
    }

    record Mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
    }

    public static class Builder {
        private final List<Mix> mixes = new ArrayList<>();

        public void addMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
            mixes.add(new Mix(from, ingredient, to));
        }

        public PotionBrewing build() {
            return new PotionBrewing(mixes);
        }
    }
}
