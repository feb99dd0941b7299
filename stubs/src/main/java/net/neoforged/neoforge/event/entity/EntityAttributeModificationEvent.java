// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.event.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Sees the types that have default attributes; each add is recorded for the loader to apply. */
public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    public record Addition(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {}

    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers;
    private final List<Addition> additions = new ArrayList<>();

    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers) {
        this.suppliers = suppliers;
    }

    /**
     * Additions are only recorded here and take effect when the loader reads getAdditions, while
     * NeoForge's event adds the attribute to the type's builder at once.
     */
    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {
        additions.add(new Addition(type, attribute, value));
    }

    public boolean has(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        for (Addition a : additions) {
            if (a.type() == type && a.attribute().equals(attribute)) return true;
        }
        AttributeSupplier supplier = suppliers.get(type);
        return supplier != null && supplier.hasAttribute(attribute);
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return List.copyOf(suppliers.keySet());
    }

    public List<Addition> getAdditions() {
        return additions;
    }
}
