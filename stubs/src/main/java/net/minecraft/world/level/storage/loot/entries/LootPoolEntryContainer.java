// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.storage.loot.LootTypeRegistry;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    public static final LootTypeRegistry<LootPoolEntryType> TYPES = new LootTypeRegistry<>("loot pool entry");
    public static final Codec<LootPoolEntryContainer> CODEC = Codec.lazyInitialized(() -> {
        // Only minecraft:item is registered, so other entry types that Minecraft decodes fail to
        // decode here.
        TYPES.register("minecraft:item", LootItem.TYPE);
        return TYPES.codec.dispatch("type", LootPoolEntryContainer::getType, LootPoolEntryType::codec);
    });

    protected final List<LootItemCondition> conditions;

    protected LootPoolEntryContainer(List<LootItemCondition> conditions) {
        this.conditions = conditions;
    }

    public abstract LootPoolEntryType getType();

    public abstract static class Builder<T extends Builder<T>> {
        protected final java.util.List<LootItemCondition> conditions = new java.util.ArrayList<>();

        @SuppressWarnings("unchecked")
        public T when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return (T) this;
        }

        public abstract LootPoolEntryContainer build();
    }
}
