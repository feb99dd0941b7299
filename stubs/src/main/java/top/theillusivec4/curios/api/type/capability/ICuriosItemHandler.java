// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICuriosItemHandler: holds only the members Mycomancy calls.
package top.theillusivec4.curios.api.type.capability;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Slot groups appear here only once a modifier gives them a size, unlike Curios, where the
 * entity's slot types exist from its slot data.
 */
public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    void addTransientSlotModifier(String slot, ResourceLocation id, double amount, AttributeModifier.Operation operation);

    /** The stand-in's inventory: slot groups appear when a modifier gives them a size. */
    final class Inventory implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler.Group> groups = new LinkedHashMap<>();
        private final Map<String, Map<ResourceLocation, Double>> modifiers = new LinkedHashMap<>();

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return java.util.Collections.unmodifiableMap(groups);
        }

        @Override
        public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
            return Optional.ofNullable(groups.get(identifier));
        }

        @Override
        public void addTransientSlotModifier(String slot, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
            Map<ResourceLocation, Double> mods = modifiers.computeIfAbsent(slot, s -> new LinkedHashMap<>());
            mods.put(id, amount);
            // The operation argument is ignored and amounts are summed as flat slot counts (2 plus
            // 1 gives 3 slots), unlike Curios, which applies each modifier by its operation.
            int size = (int) Math.max(0, mods.values().stream().mapToDouble(Double::doubleValue).sum());
            groups.computeIfAbsent(slot, s -> new ICurioStacksHandler.Group()).resize(size);
        }
    }
}
