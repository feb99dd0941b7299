// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.List;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTypeRegistry;

public interface LootItemCondition extends Predicate<LootContext> {
    LootTypeRegistry<LootItemConditionType> TYPES = new LootTypeRegistry<>("loot condition");
    /**
     * The game's codec uses its built-in condition registry; this one knows only types registered
     * in LootItemConditions.bootstrap.
     */
    Codec<LootItemCondition> DIRECT_CODEC = Codec.lazyInitialized(() -> {
        LootItemConditions.bootstrap();
        return TYPES.codec.dispatch("condition", LootItemCondition::getType, LootItemConditionType::codec);
    });

    LootItemConditionType getType();

    static boolean allPass(List<LootItemCondition> conditions, LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return false;
        return true;
    }

    @FunctionalInterface
    interface Builder {
        LootItemCondition build();
    }
}
