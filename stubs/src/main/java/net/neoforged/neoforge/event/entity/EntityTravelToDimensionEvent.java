// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityTravelToDimensionEvent extends EntityEvent implements ICancellableEvent {
    /**
     * Ignores the dimension; NeoForge exposes it through getDimension().
     */
    public EntityTravelToDimensionEvent(Entity entity, ResourceKey<Level> dimension) {
        super(entity);
    }
}
