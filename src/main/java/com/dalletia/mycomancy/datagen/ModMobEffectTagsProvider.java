/*
 * Writes the mod's mob-effect tag file under the "mycomancy" namespace during data generation.
 * addTags puts night vision into the STAYS_WITH_POSSESSOR tag by its registry key.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.ModTags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModMobEffectTagsProvider extends TagsProvider<MobEffect> {

    public ModMobEffectTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                                    ExistingFileHelper existingFileHelper) {
        super(output, Registries.MOB_EFFECT, lookupProvider, "mycomancy", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // orElseThrow makes generation fail if the effect holder has no registry key, rather than
        // writing an unnamed entry.
        tag(ModTags.STAYS_WITH_POSSESSOR).add(MobEffects.NIGHT_VISION.unwrapKey().orElseThrow());
    }
}
