// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener: holds only the members Mycomancy calls.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** A resource reload step; the two profiler arguments are unused (the stand-in passes null). */
public interface PreparableReloadListener {
    CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, Object prepareProfiler, Object applyProfiler,
                                   Executor background, Executor main);

    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
