// Stand-in for Minecraft's net.minecraft.tags.EnchantmentTags: the vanilla tag keys the mod uses (members filled from tag JSON).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    public static final TagKey<Enchantment> CURSE = create("curse");
    public static final TagKey<Enchantment> IN_ENCHANTING_TABLE = create("in_enchanting_table");

    private EnchantmentTags() {
    }

    private static TagKey<Enchantment> create(String id) { return create(ResourceLocation.withDefaultNamespace(id)); }

    public static TagKey<Enchantment> create(ResourceLocation id) { return TagKey.create(Registries.ENCHANTMENT, id); }
}
