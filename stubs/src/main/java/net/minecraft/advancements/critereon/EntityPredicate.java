// Stand-in for Minecraft's net.minecraft.advancements.critereon.EntityPredicate: holds only the members Mycomancy calls.
package net.minecraft.advancements.critereon;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public record EntityPredicate(Optional<PlayerPredicate> subPredicate) {
    /**
     * Reads only type_specific, of the game's many fields.
     */
    public static final Codec<EntityPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            PlayerPredicate.CODEC.optionalFieldOf("type_specific").forGetter(EntityPredicate::subPredicate)
    ).apply(i, EntityPredicate::new));
    /**
     * Only the entity-predicate form is read here; the game also accepts a list of loot
     * conditions.
     */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = CODEC.xmap(ContextAwarePredicate::new, ContextAwarePredicate::entity);

    public static ContextAwarePredicate wrap(Builder builder) {
        return new ContextAwarePredicate(builder.build());
    }

    public boolean matches(Entity entity) {
        if (subPredicate.isEmpty()) return true;
        return entity instanceof ServerPlayer player && subPredicate.get().matches(player);
    }

    public static class Builder {
        private Optional<PlayerPredicate> subPredicate = Optional.empty();

        public static Builder entity() {
            return new Builder();
        }

        public Builder subPredicate(PlayerPredicate predicate) {
            this.subPredicate = Optional.of(predicate);
            return this;
        }

        public EntityPredicate build() {
            return new EntityPredicate(subPredicate);
        }
    }
}
