package com.dalletia.mycomancy.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fires when a player builds a room. Individual rooms are told apart by the
 * {@code room} id in the condition; absent, they all count. The
 * {@code excluded_room} form matches any room but the given one.
 */
public class RoomBuiltTrigger extends SimpleCriterionTrigger<RoomBuiltTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player, String room) {
        this.trigger(player, instance -> {
            // A condition that names a room fails for every other room. Without a room field,
            // every room passes this check.
            if (instance.room().map(r -> !r.equals(room)).orElse(false)) return false;
            // excluded_room rejects only that one room. If room and excluded_room hold the same
            // id, the condition never matches.
            if (instance.excludedRoom().map(r -> r.equals(room)).orElse(false)) return false;
            return true;
        });
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, Optional<String> room,
                                  Optional<String> excludedRoom) implements SimpleInstance {
        /**
         * All three fields are optional, so an empty object is a condition that matches any room
         * built by any player.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Codec.STRING.optionalFieldOf("room").forGetter(TriggerInstance::room),
                Codec.STRING.optionalFieldOf("excluded_room").forGetter(TriggerInstance::excludedRoom)
        ).apply(instance, TriggerInstance::new));
    }
}
