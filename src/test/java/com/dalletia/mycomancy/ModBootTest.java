/*
 * Boots the mod through the loader and checks that the block and item registries received entries.
 * It then checks that the old bloom_vessel id resolves to the very same culture jar block and item
 * objects. It also checks that a block entity saved under the old id loads as a culture jar
 * entity.
 */
package com.dalletia.mycomancy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.block.CultureJarBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** The @Mod constructor fills the deferred registers and aliases the renamed culture jar (block, item, saved block entity). */
class ModBootTest {
    @Test
    void bootFillsRegistersAndAliasesTheOldJarId() {
        // The result keeps a count of entries per registry, and its summary serves as the failure
        // message if either count is zero.
        StandInLoader.Result loaded = StandInLoader.load();
        assertTrue(loaded.registered().get("minecraft:block") > 0, loaded.summary());
        assertTrue(loaded.registered().get("minecraft:item") > 0, loaded.summary());
        ResourceLocation old = ResourceLocation.fromNamespaceAndPath(Mycomancy.MODID, "bloom_vessel");
        assertSame(ModBlocks.CULTURE_JAR.get(), BuiltInRegistries.BLOCK.get(old));
        assertSame(ModItems.CULTURE_JAR.get(), BuiltInRegistries.ITEM.get(old));
        // Asking for the key of the block found under the old id yields the new id, so the old id
        // only redirects and never becomes the block's own name.
        assertEquals(ModBlocks.CULTURE_JAR.getId(), BuiltInRegistries.BLOCK.getKey(BuiltInRegistries.BLOCK.get(old)));
        // A tag that holds nothing but the old "id" is what a jar saved before the rename looks
        // like, so loadStatic has to resolve the type through the alias.
        CompoundTag saved = new CompoundTag();
        saved.putString("id", old.toString());
        // The registry access given here holds no registries, and the tag carries no further data
        // that would need them.
        assertInstanceOf(CultureJarBlockEntity.class, BlockEntity.loadStatic(BlockPos.ZERO,
                ModBlocks.CULTURE_JAR.get().defaultBlockState(), saved, RegistryAccess.of(List.of())));
    }
}
