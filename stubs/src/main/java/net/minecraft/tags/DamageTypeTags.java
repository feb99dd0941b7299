// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: the vanilla damage type tag keys the stand-in uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = create("is_fire");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String id) { return create(ResourceLocation.withDefaultNamespace(id)); }

    public static TagKey<DamageType> create(ResourceLocation id) { return TagKey.create(Registries.DAMAGE_TYPE, id); }
}
