/*
 * Generates item tag JSON files, putting mod items and some vanilla items into vanilla
 * enchantability tags and into the mod's own tags. The base provider calls addTags once the
 * registry lookup is ready. Each tag(...) call returns the builder for that tag, so repeated calls
 * for one tag add to the same list. Additions to vanilla ItemTags sit alongside the vanilla
 * entries instead of replacing them.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.item.ModItems;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModItemTagsProvider extends ItemTagsProvider {

    public ModItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
            CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, ExistingFileHelper existingFileHelper) {
        // "mycomancy" sets the namespace for the generated tag files.
        super(output, lookupProvider, blockTags, "mycomancy", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // Armor enchantability
        tag(ItemTags.HEAD_ARMOR_ENCHANTABLE)
                .add(ModItems.WOOD_FUNGAL_HELMET.get(), ModItems.SCALYCAP.get());
        // Scalycap is in all four armor slot tags, so enchantments for every slot can apply to it.
        tag(ItemTags.CHEST_ARMOR_ENCHANTABLE)
                .add(ModItems.WOOD_FUNGAL_CHESTPLATE.get(), ModItems.SCALYCAP.get());
        tag(ItemTags.LEG_ARMOR_ENCHANTABLE)
                .add(ModItems.WOOD_FUNGAL_LEGGINGS.get(), ModItems.SCALYCAP.get());
        tag(ItemTags.FOOT_ARMOR_ENCHANTABLE)
                .add(ModItems.WOOD_FUNGAL_BOOTS.get(), ModItems.SCALYCAP.get());
        // The chestplate is the only wood fungal armor piece listed here. Root claw joins this
        // same tag further down.
        tag(ItemTags.DURABILITY_ENCHANTABLE)
                .add(ModItems.WOOD_FUNGAL_CHESTPLATE.get(), ModItems.SCALYCAP.get());
        // Common mushrooms
        tag(ModTags.COMMON_MUSHROOMS)
                .add(Items.RED_MUSHROOM, Items.BROWN_MUSHROOM,
                        ModItems.PORTOBELLO_MUSHROOM.get(), ModItems.ENOKI_MUSHROOM.get());
        // Polymorphic cultures
        tag(ModTags.POLYMORPHIC_CULTURES)
                .add(ModItems.PORTOBELLO_MUSHROOM.get(),
                        ModItems.ENOKI_MUSHROOM.get(),
                        Items.RED_MUSHROOM, Items.BROWN_MUSHROOM,
                        Items.GLOW_BERRIES,
                        Items.SWEET_BERRIES,
                        Items.CHORUS_FRUIT,
                        ModItems.PLASMODIUM.get());
        // Weaves
        tag(ModTags.SEALED_WEAVES)
                .add(ModItems.BROODFANG.get());
        // addTag includes SEALED_WEAVES by reference, so broodfang counts as a weave without being
        // listed, and later sealed weaves follow automatically.
        tag(ModTags.WEAVES)
                .add(ModItems.WEAVE.get(), ModItems.BRAIDED_WEAVE.get())
                .addTag(ModTags.SEALED_WEAVES);
        // The items are listed directly rather than by WEAVES, so broodfang is not included here.
        tag(ModTags.WEAVE_ENCHANTABLE)
                .add(ModItems.WEAVE.get(), ModItems.BRAIDED_WEAVE.get(),
                        ModItems.VESPER_CAP.get());
        // Root Claw — enchantable as a mining tool with durability
        tag(ItemTags.MINING_ENCHANTABLE).add(ModItems.ROOT_CLAW.get());
        // Mining enchantability alone leaves out loot enchantments such as Fortune and Silk Touch,
        // which is why root claw is listed here as well.
        tag(ItemTags.MINING_LOOT_ENCHANTABLE).add(ModItems.ROOT_CLAW.get());
        // Appends to the same DURABILITY_ENCHANTABLE builder used above, which ends up with
        // chestplate, scalycap and root claw.
        tag(ItemTags.DURABILITY_ENCHANTABLE).add(ModItems.ROOT_CLAW.get());
        // Items that stay with the player
        tag(ModTags.STAYS_WITH_PLAYER)
                .add(ModItems.WOOD_FUNGAL_HELMET.get(), ModItems.WOOD_FUNGAL_CHESTPLATE.get(),
                        ModItems.WOOD_FUNGAL_LEGGINGS.get(), ModItems.WOOD_FUNGAL_BOOTS.get(),
                        ModItems.ROOT_CLAW.get())
                .add(ModItems.SCLEROTIA.get(), ModItems.FRUITING_BODY.get());
        // Parasite gear repaired by the Ichor Seep
        tag(ModTags.REPAIRED_BY_ICHOR_SEEP)
                .add(ModItems.WOOD_FUNGAL_HELMET.get(), ModItems.WOOD_FUNGAL_CHESTPLATE.get(),
                        ModItems.WOOD_FUNGAL_LEGGINGS.get(), ModItems.WOOD_FUNGAL_BOOTS.get(),
                        ModItems.ROOT_CLAW.get());
    }
}
