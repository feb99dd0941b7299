// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments: holds only the members Mycomancy calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> MENDING = key("mending");

    /** Registers the vanilla enchantments the mod names into a server's enchantment registry. */
    public static void bootstrap(Registry<Enchantment> registry) {
        register(registry, LOOTING, ItemTags.create(ResourceLocation.withDefaultNamespace("enchantable/sword")), 2, 3,
                Enchantment.dynamicCost(15, 9), Enchantment.dynamicCost(65, 9), 4, EquipmentSlotGroup.MAINHAND);
        register(registry, MENDING, ItemTags.DURABILITY_ENCHANTABLE, 2, 1,
                Enchantment.dynamicCost(25, 25), Enchantment.dynamicCost(75, 25), 4, EquipmentSlotGroup.ANY);
    }

    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, TagKey<Item> items, int weight,
                                 int maxLevel, Enchantment.Cost min, Enchantment.Cost max, int anvilCost, EquipmentSlotGroup slot) {
        // Definitions carry no effect components here, unlike the game's; mending, for one, has an
        // experience-repair effect there.
        Registry.register(registry, key, Enchantment.enchantment(Enchantment.definition(
                BuiltInRegistries.ITEM.getOrCreateTag(items), weight, maxLevel, min, max, anvilCost, slot)).build(key.location()));
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }
}
