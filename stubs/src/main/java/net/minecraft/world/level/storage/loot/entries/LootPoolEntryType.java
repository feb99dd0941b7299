// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootPoolEntryType: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.MapCodec;

public record LootPoolEntryType(MapCodec<? extends LootPoolEntryContainer> codec) {
}
