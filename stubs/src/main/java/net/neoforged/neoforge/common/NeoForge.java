// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** The game bus: a real bus; the stand-in loader replaces it with a fresh one when it starts. */
public class NeoForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
