// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.Capabilities: holds only the members Mycomancy calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class Capabilities {
    public static final class ItemHandler {
        /** Vanilla container block entities (chests, hoppers, barrels...) answer with a wrapper of their slots. */
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                BlockCapability.create(ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"), IItemHandler.class, Direction.class);

        static {
            BLOCK.setFallback((be, side) -> {
                ResourceLocation type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
                return be instanceof Container c && type != null && type.getNamespace().equals("minecraft") ? new InvWrapper(c) : null;
            });
        }
    }
}
