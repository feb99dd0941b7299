/*
 * Registers four advancement criterion triggers in the vanilla trigger-type registry through one
 * deferred register. The holders resolve only once register has attached that deferred register to
 * the mod event bus, so register must be called during mod construction, before any holder's get()
 * is used to fire a trigger.
 */
package com.dalletia.mycomancy.advancement;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModAdvancements {
    /**
     * Ids take the mycomancy namespace, so room_built becomes mycomancy:room_built in advancement
     * files.
     */
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "mycomancy");

    public static final DeferredHolder<CriterionTrigger<?>, OakStumpConvertTrigger> OAK_STUMP_CONVERT =
            TRIGGERS.register("oak_stump_converted", OakStumpConvertTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, FungalCoreCreatedTrigger> FUNGAL_CORE_CREATED =
            TRIGGERS.register("fungal_core_created", FungalCoreCreatedTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, RoomBuiltTrigger> ROOM_BUILT =
            TRIGGERS.register("room_built", RoomBuiltTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, PossessTrigger> POSSESSED =
            TRIGGERS.register("possessed", PossessTrigger::new);

    public static void register(IEventBus modEventBus) {
        TRIGGERS.register(modEventBus);
    }
}
