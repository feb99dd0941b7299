// Stand-in for Minecraft's net.minecraft.advancements.critereon.ContextAwarePredicate: holds only the members Mycomancy calls.
package net.minecraft.advancements.critereon;

import net.minecraft.world.entity.Entity;

/** A condition on the player a criterion is checked for (here: an entity predicate). */
public record ContextAwarePredicate(EntityPredicate entity) {
    public boolean matches(Entity player) {
        return entity.matches(player);
    }
}
