// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootPool: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(i -> i.group(
            LootPoolEntryContainer.CODEC.listOf().fieldOf("entries").forGetter(p -> p.entries),
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(p -> p.conditions),
            LootItemFunction.CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(p -> p.functions),
            NumberProvider.CODEC.fieldOf("rolls").forGetter(p -> p.rolls),
            NumberProvider.CODEC.optionalFieldOf("bonus_rolls", ConstantValue.exactly(0)).forGetter(p -> p.bonusRolls)
    ).apply(i, LootPool::new));

    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final List<LootItemFunction> functions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, List<LootItemFunction> functions,
             NumberProvider rolls, NumberProvider bonusRolls) {
        this.entries = entries;
        this.conditions = conditions;
        this.functions = functions;
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        if (!LootItemCondition.allPass(conditions, context)) return;
        Consumer<ItemStack> out = stack -> {
            for (LootItemFunction f : functions) stack = f.apply(stack, context);
            output.accept(stack);
        };
        int n = rolls.getInt(context) + (int) Math.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int i = 0; i < n; i++) addRandomItem(out, context);
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        List<LootPoolSingletonContainer> choices = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer e : entries) {
            // Only singleton entries are rolled here, and an entry of any other kind is skipped,
            // whereas Minecraft expands composite entries into their children and weighs those.
            if (!(e instanceof LootPoolSingletonContainer s) || !s.canRun(context)) continue;
            int w = s.getWeight(context.getLuck());
            if (w <= 0) continue;
            choices.add(s);
            total += w;
        }
        if (choices.isEmpty()) return;
        if (choices.size() == 1) {
            choices.getFirst().createItemStack(output, context);
            return;
        }
        int pick = context.getRandom().nextInt(total);
        for (LootPoolSingletonContainer s : choices) {
            pick -= s.getWeight(context.getLuck());
            if (pick < 0) {
                s.createItemStack(output, context);
                return;
            }
        }
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1);
        private NumberProvider bonusRolls = ConstantValue.exactly(0);

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(List.copyOf(entries), List.copyOf(conditions), List.copyOf(functions), rolls, bonusRolls);
        }
    }
}
