// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener: holds only the members Mycomancy calls.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);

    /**
     * Both profiler arguments are ignored here, while the game's default wraps the reload call in
     * the apply profiler.
     */
    @Override
    default CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, Object prepareProfiler, Object applyProfiler,
                                           Executor background, Executor main) {
        return barrier.wait(null).thenRunAsync(() -> onResourceManagerReload(manager), main);
    }
}
