// Stand-in for NeoForge's net.neoforged.fml.ModContainer: holds only the members Mycomancy calls.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

/** The loaded mod, as handed to its constructor; the mod calls nothing on it. */
public class ModContainer {
    public ModContainer(String modId, IEventBus eventBus) {
    }
}
