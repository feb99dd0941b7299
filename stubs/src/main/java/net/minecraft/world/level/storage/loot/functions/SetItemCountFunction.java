// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.SetItemCountFunction: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetItemCountFunction extends LootItemConditionalFunction {
    public static final LootItemFunctionType TYPE = new LootItemFunctionType(RecordCodecBuilder.<SetItemCountFunction>mapCodec(i -> i.group(
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(f -> f.predicates),
            NumberProvider.CODEC.fieldOf("count").forGetter(f -> f.value),
            Codec.BOOL.optionalFieldOf("add", false).forGetter(f -> f.add)
    ).apply(i, SetItemCountFunction::new)));

    private final NumberProvider value;
    private final boolean add;

    SetItemCountFunction(List<LootItemCondition> conditions, NumberProvider value, boolean add) {
        super(conditions);
        this.value = value;
        this.add = add;
    }

    public static LootItemConditionalFunction.Builder<?> setCount(NumberProvider value) {
        return setCount(value, false);
    }

    public static LootItemConditionalFunction.Builder<?> setCount(NumberProvider value, boolean add) {
        return new CountBuilder(value, add);
    }

    static class CountBuilder extends LootItemConditionalFunction.Builder<CountBuilder> {
        private final NumberProvider value;
        private final boolean add;

        CountBuilder(NumberProvider value, boolean add) {
            this.value = value;
            this.add = add;
        }

        @Override
        public LootItemFunction build() {
            return new SetItemCountFunction(List.copyOf(conditions), value, add);
        }
    }

    @Override
    public LootItemFunctionType getType() {
        return TYPE;
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context) {
        int n = value.getInt(context);
        stack.setCount(Math.max(0, add ? stack.getCount() + n : n));
        return stack;
    }
}
