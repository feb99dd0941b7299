/*
 * Registers the mod's sound events under the "mycomancy" namespace through a NeoForge deferred
 * register, one static holder per sound. Each holder comes from the private helper, which uses one
 * string as both registry name and sound id.
 */
package com.dalletia.mycomancy.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Our sound events, each registered as a variable-range sound event.
 */
public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "mycomancy");

    /**
     * The event is built lazily in the supplier, and as a variable-range event it has no fixed
     * hearing distance.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("mycomancy", name)));
    }

    /**
     * For example, "block.fungal_core.build" becomes mycomancy:block.fungal_core.build; get() only
     * works once SOUND_EVENTS is registered.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> FUNGAL_CORE_BUILD = register("block.fungal_core.build");
    public static final DeferredHolder<SoundEvent, SoundEvent> FUNGAL_CORE_FOREIGN_OBJECT = register("block.fungal_core.foreign_object");
    public static final DeferredHolder<SoundEvent, SoundEvent> FUNGAL_CORE_HEARTBEAT = register("block.fungal_core.heartbeat");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLOOM_POSSESS = register("bloom.possess");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLOOM_RELEASE = register("bloom.release");
    public static final DeferredHolder<SoundEvent, SoundEvent> VESPER_CAP_CAST = register("item.vesper_cap.cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> VESPER_CAP_SWING = register("item.vesper_cap.swing");
}
