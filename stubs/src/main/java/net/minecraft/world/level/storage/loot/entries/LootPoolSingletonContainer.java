// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;
    protected final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(conditions);
        this.weight = weight;
        this.quality = quality;
        this.functions = functions;
    }

    public boolean canRun(LootContext context) {
        return LootItemCondition.allPass(conditions, context);
    }

    public int getWeight(float luck) {
        return Math.max((int) Math.floor(weight + quality * luck), 0);
    }

    /** Makes this entry's stack and hands it on after its functions ran. */
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        ItemStack stack = createItemStack(context);
        for (LootItemFunction f : functions) stack = f.apply(stack, context);
        output.accept(stack);
    }

    protected abstract ItemStack createItemStack(LootContext context);

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int weight = 1;
        protected int quality = 0;
        protected final List<LootItemFunction> functions = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public T setWeight(int weight) {
            this.weight = weight;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setQuality(int quality) {
            this.quality = quality;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return (T) this;
        }
    }
}
