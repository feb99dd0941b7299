// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemFunctionType: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.MapCodec;

public record LootItemFunctionType(MapCodec<? extends LootItemFunction> codec) {
}
