/*
 * Declares tag keys the mod checks against mob effects, items, blocks, entity types and biomes,
 * all in the "mycomancy" namespace. A key only names a tag; its members come from data loaded at
 * runtime, so a missing tag file makes every is(...) check on it false. Effect and entity-type
 * keys use TagKey.create with the registry key directly. Items and blocks go through
 * ItemTags.create and BlockTags.create, and biomes through a small helper.
 */
package com.dalletia.mycomancy;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public class ModTags {
    /**
     * Built against Registries.MOB_EFFECT directly, the same form used below for entity types.
     */
    public static final TagKey<MobEffect> STAYS_WITH_POSSESSOR =
            TagKey.create(Registries.MOB_EFFECT,
                ResourceLocation.fromNamespaceAndPath("mycomancy", "stays_with_possessor"));

    // Items repaired by Ichor Seep.
    public static final TagKey<Item> REPAIRED_BY_ICHOR_SEEP =
            ItemTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "repaired_by_ichor_seep"));

    /**
     * Item tag in the mod namespace, resolved the same way as the other ItemTags.create keys.
     */
    public static final TagKey<Item> STAYS_WITH_PLAYER =
            ItemTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "stays_with_player"));

    /**
     * Item tag; its members are defined by data, not here.
     */
    public static final TagKey<Item> COMMON_MUSHROOMS =
            ItemTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "common_mushrooms"));

    /**
     * Item tag whose path matches the field name in lower case.
     */
    public static final TagKey<Item> POLYMORPHIC_CULTURES =
            ItemTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "polymorphic_cultures"));

    // Items that are weaves.
    public static final TagKey<Item> WEAVES =
            ItemTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "weaves"));

    // Enchantable tag for weaves.
    public static final TagKey<Item> WEAVE_ENCHANTABLE =
            ItemTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "enchantable/weave"));

    /**
     * Item tag separate from WEAVES; an item can be in either tag, both or neither.
     */
    public static final TagKey<Item> SEALED_WEAVES =
            ItemTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "sealed_weaves"));

    // Blocks the Root Claw burrow can move through.
    public static final TagKey<Block> BURROWABLE =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "burrowable"));

    // Entities that cannot be possessed.
    public static final TagKey<EntityType<?>> UNPOSSESSABLE =
            TagKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("mycomancy", "unpossessable"));

    /**
     * Entity-type tag, declared the same way as UNPOSSESSABLE.
     */
    public static final TagKey<EntityType<?>> SUBSTRATE_HOSTS =
            TagKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("mycomancy", "substrate_hosts"));

    // Entities immune to plasmodium.
    public static final TagKey<EntityType<?>> PLASMODIUM_IMMUNE =
            TagKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("mycomancy", "plasmodium_immune"));

    /**
     * Block tag; membership comes only from data.
     */
    public static final TagKey<Block> ROOM_SHELL =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "room_shell"));

    /**
     * Block tag in the mod namespace.
     */
    public static final TagKey<Block> COLLAPSES =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "collapses"));

    /**
     * An entity-type tag with the same path is declared next. Keys in different registries are
     * distinct tags read from separate folders, so they do not collide.
     */
    public static final TagKey<Block> SCLEROTIA_LEAVES =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("mycomancy", "sclerotia_leaves"));

    // Entity-type tag sharing the "sclerotia_leaves" path.
    public static final TagKey<EntityType<?>> SCLEROTIA_LEAVES_CREATURE =
            TagKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("mycomancy", "sclerotia_leaves"));

    // Biome tag in the mycomancy namespace.
    private static TagKey<Biome> biome(String path) {
        // A static method, so the biome fields below can call it even though they initialise in
        // textual order.
        return TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("mycomancy", path));
    }

    /**
     * The fallen-tree biome fields drop "_tree" from their paths; for example, HAS_FALLEN_OAK
     * names "has_fallen_oak_tree".
     */
    public static final TagKey<Biome> HAS_FALLEN_OAK = biome("has_fallen_oak_tree");
    public static final TagKey<Biome> HAS_FALLEN_BIRCH = biome("has_fallen_birch_tree");
    public static final TagKey<Biome> HAS_FALLEN_SUPER_BIRCH = biome("has_fallen_super_birch_tree");
    public static final TagKey<Biome> HAS_FALLEN_SPRUCE = biome("has_fallen_spruce_tree");
    public static final TagKey<Biome> HAS_FALLEN_JUNGLE = biome("has_fallen_jungle_tree");
}
