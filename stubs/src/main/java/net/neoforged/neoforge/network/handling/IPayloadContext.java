// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: holds only the members Mycomancy calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player on the receiving side: the server player for serverbound, the local player for clientbound. */
    Player player();

    /** Runs the task at once on the calling (game) thread; one JVM plays both sides. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
