// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** SavedData of one level, by name; files are {@code <dir>/<name>.dat} holding {"data": ...}. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T existing = get(factory, name);
        if (existing != null) return existing;
        T created = factory.constructor().get();
        set(name, created);
        return created;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && !cache.containsKey(name)) {
            data = read(factory, name);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    private <T extends SavedData> T read(SavedData.Factory<T> factory, String name) {
        Path file = dataFolder == null ? null : dataFolder.resolve(name + ".dat");
        if (file == null || !Files.exists(file)) return null;
        // A read failure throws here, while Minecraft logs it and returns null, so a fresh
        // instance gets made; the stored data version and data fixing are also skipped.
        try {
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            return factory.deserializer().apply(tag.getCompound("data"), registries);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read saved data " + file, e);
        }
    }

    /** Writes every dirty entry and clears its dirty flag. */
    public void save() {
        if (dataFolder == null) return;
        cache.forEach((name, data) -> {
            if (data == null || !data.isDirty()) return;
            try {
                Files.createDirectories(dataFolder);
                CompoundTag root = new CompoundTag();
                // Unlike Minecraft's saved files, no DataVersion is written next to data.
                root.put("data", data.save(new CompoundTag(), registries));
                NbtIo.writeCompressed(root, dataFolder.resolve(name + ".dat"));
                data.setDirty(false);
            } catch (IOException e) {
                throw new IllegalStateException("Could not save data " + name, e);
            }
        });
    }
}
