// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.ServerTickEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    private final MinecraftServer server;

    /**
     * The haveTime argument is dropped in this stub, while NeoForge's event keeps it and answers
     * hasTime() from it.
     */
    protected ServerTickEvent(BooleanSupplier haveTime, MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public static class Pre extends ServerTickEvent {
        public Pre(BooleanSupplier haveTime, MinecraftServer server) {
            super(haveTime, server);
        }
    }

    public static class Post extends ServerTickEvent {
        public Post(BooleanSupplier haveTime, MinecraftServer server) {
            super(haveTime, server);
        }
    }
}
