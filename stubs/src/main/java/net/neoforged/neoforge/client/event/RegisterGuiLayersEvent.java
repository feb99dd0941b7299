// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers;

    /** layers: the ordered layer list, already holding the vanilla layers. */
    public RegisterGuiLayersEvent(List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers) {
        this.layers = layers;
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).getKey().equals(id)) return i;
        throw new IllegalArgumentException("No GUI layer " + id);
    }

    /**
     * None of the register methods checks for a repeated id, which NeoForge rejects with an
     * exception.
     */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(indexOf(other) + 1, Map.entry(id, layer));
    }

    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(indexOf(other), Map.entry(id, layer));
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(Map.entry(id, layer));
    }

    public void registerBelowAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.addFirst(Map.entry(id, layer));
    }
}
