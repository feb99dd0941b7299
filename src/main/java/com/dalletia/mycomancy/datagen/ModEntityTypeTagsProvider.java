/*
 * Generates entity type tags for the "mycomancy" namespace. Three tags build on the common BOSSES
 * tag, and SUBSTRATE_HOSTS is filled by scanning the entity registry at generation time rather
 * than from a fixed list.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.entity.ModEntities;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.EntityTypeTagsProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModEntityTypeTagsProvider extends EntityTypeTagsProvider {
    /**
     * These mob categories count as passive for SUBSTRATE_HOSTS. Any other category, such as
     * MONSTER or MISC, is left out of that tag.
     */
    private static final Set<MobCategory> PASSIVE = Set.of(MobCategory.CREATURE, MobCategory.AMBIENT,
            MobCategory.AXOLOTLS, MobCategory.WATER_CREATURE, MobCategory.WATER_AMBIENT);

    public ModEntityTypeTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> provider,
                                     ExistingFileHelper existingFileHelper) {
        super(output, provider, "mycomancy", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        tag(ModTags.PLASMODIUM_IMMUNE).addTag(Tags.EntityTypes.BOSSES);
        tag(ModTags.UNPOSSESSABLE).addTag(Tags.EntityTypes.BOSSES).add(ModEntities.POSSESSED_BODY.get());

        // The scan covers every entity type registered in the running game when data generation
        // executes, including those of other loaded mods. Matches are written as fixed entries, so
        // later types are not picked up until the data is regenerated. tag(...) is evaluated once
        // for the method reference, so one builder receives every match. SHOULDER_BUDDY is
        // excluded even when its category qualifies.
        BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(t -> PASSIVE.contains(t.getCategory()) && t != ModEntities.SHOULDER_BUDDY.get())
                .forEach(tag(ModTags.SUBSTRATE_HOSTS)::add);

        // Besides the bosses, this tag takes the vanilla leash knot and two mod entities.
        tag(ModTags.SCLEROTIA_LEAVES_CREATURE).addTag(Tags.EntityTypes.BOSSES).add(EntityType.LEASH_KNOT)
                .add(ModEntities.POSSESSED_BODY.get(), ModEntities.RISING_BLOCK.get());
    }
}
