/*
 * Holds the deferred registers for the mod's worldgen features and tree decorator types, with one
 * holder in each. Both use the "mycomancy" namespace and must be attached to the mod event bus
 * before their holders resolve.
 */
package com.dalletia.mycomancy.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Deferred registers for mod-added worldgen features and tree decorator types.
 */
public final class ModFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "mycomancy");
    public static final DeferredRegister<TreeDecoratorType<?>> TREE_DECORATORS =
            DeferredRegister.create(Registries.TREE_DECORATOR_TYPE, "mycomancy");

    public static final DeferredHolder<Feature<?>, FallenTreeFeature> FALLEN_TREE =
            FEATURES.register("fallen_tree", FallenTreeFeature::new);

    /**
     * The type wraps AttachedToLogsDecorator.CODEC, so configured trees can name
     * mycomancy:attached_to_logs and have its fields read from data.
     */
    public static final DeferredHolder<TreeDecoratorType<?>, TreeDecoratorType<AttachedToLogsDecorator>> ATTACHED_TO_LOGS =
            TREE_DECORATORS.register("attached_to_logs", () -> new TreeDecoratorType<>(AttachedToLogsDecorator.CODEC));

    private ModFeatures() {
    }
}
