// Stand-in for Minecraft's net.minecraft.tags.EntityTypeTags: the vanilla tag keys the mod uses (members filled from tag JSON).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> AQUATIC = create("aquatic");
    public static final TagKey<EntityType<?>> DISMOUNTS_UNDERWATER = create("dismounts_underwater");

    private EntityTypeTags() {
    }

    private static TagKey<EntityType<?>> create(String id) { return create(ResourceLocation.withDefaultNamespace(id)); }

    public static TagKey<EntityType<?>> create(ResourceLocation id) { return TagKey.create(Registries.ENTITY_TYPE, id); }
}
