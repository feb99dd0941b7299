// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.storage.loot.LootContext;

public record LootItemRandomChanceCondition(float probability) implements LootItemCondition {
    public static final LootItemConditionType TYPE = new LootItemConditionType(
            Codec.FLOAT.fieldOf("chance").xmap(LootItemRandomChanceCondition::new, LootItemRandomChanceCondition::probability));

    public static LootItemCondition.Builder randomChance(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }

    @Override
    public LootItemConditionType getType() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext context) {
        return context.getRandom().nextFloat() < probability;
    }
}
