// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootItemConditionalFunction implements LootItemFunction {
    protected final List<LootItemCondition> predicates;

    protected LootItemConditionalFunction(List<LootItemCondition> predicates) {
        this.predicates = predicates;
    }

    @Override
    public final ItemStack apply(ItemStack stack, LootContext context) {
        return LootItemCondition.allPass(predicates, context) ? run(stack, context) : stack;
    }

    protected abstract ItemStack run(ItemStack stack, LootContext context);

    public abstract static class Builder<T extends Builder<T>> implements LootItemFunction.Builder {
        protected final List<LootItemCondition> conditions = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public T when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return (T) this;
        }
    }
}
