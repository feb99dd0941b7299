// Stand-in for NeoForge's net.neoforged.fml.event.IModBusEvent: holds only the members Mycomancy calls.
package net.neoforged.fml.event;

/** Marks events posted on the mod bus; the stand-in loader routes @SubscribeEvent methods by it. */
public interface IModBusEvent {
}
