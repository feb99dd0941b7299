/*
 * Adds the mod's RESERVOIR enchantment to the vanilla tag of enchantments offered by the
 * enchanting table, writing the tag for the "mycomancy" namespace.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.item.ModEnchantments;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.EnchantmentTagsProvider;
import net.minecraft.tags.EnchantmentTags;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModEnchantmentTagsProvider extends EnchantmentTagsProvider {
    public ModEnchantmentTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                      ExistingFileHelper fileHelper) {
        super(output, registries, "mycomancy", fileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider registries) {
        // RESERVOIR is added by reference. The enchantment entry itself comes from
        // ModEnchantments::bootstrap, which ModDatapackProvider registers.
        tag(EnchantmentTags.IN_ENCHANTING_TABLE).add(ModEnchantments.RESERVOIR);
    }
}
