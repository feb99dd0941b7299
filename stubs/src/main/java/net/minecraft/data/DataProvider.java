// Stand-in for Minecraft's net.minecraft.data.DataProvider: holds only the members Mycomancy calls.
package net.minecraft.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    /** Writes pretty JSON (2-space indent) to path. */
    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        // Runs the write at once on the calling thread, unlike Minecraft, which runs it on a
        // background executor.
        return CompletableFuture.runAsync(() -> {
            try {
                String text = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json);
                output.writeIfNeeded(path, (text + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("Failed to save " + path, e);
            }
        }, Runnable::run);
    }
}
