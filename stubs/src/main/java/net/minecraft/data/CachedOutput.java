// Stand-in for Minecraft's net.minecraft.data.CachedOutput: holds only the members Mycomancy calls.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Where providers write: here straight to disk. */
public interface CachedOutput {
    CachedOutput CREATE_DIRECTORIES = (path, data) -> {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    };

    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
