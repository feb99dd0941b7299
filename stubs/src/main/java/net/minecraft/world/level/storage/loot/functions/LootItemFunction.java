// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemFunction: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTypeRegistry;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    LootTypeRegistry<LootItemFunctionType> TYPES = new LootTypeRegistry<>("loot function");
    Codec<LootItemFunction> CODEC = Codec.lazyInitialized(() -> {
        // Only minecraft:set_count is registered here, so other function types fail to decode.
        TYPES.register("minecraft:set_count", SetItemCountFunction.TYPE);
        return TYPES.codec.dispatch("function", LootItemFunction::getType, LootItemFunctionType::codec);
    });

    LootItemFunctionType getType();

    interface Builder {
        LootItemFunction build();
    }
}
