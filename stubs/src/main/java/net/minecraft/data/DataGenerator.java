// Stand-in for Minecraft's net.minecraft.data.DataGenerator: holds only the members Mycomancy calls.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the providers of one data run and runs them in turn into the pack output. */
public class DataGenerator {
    private final PackOutput vanillaPackOutput;
    private final Map<String, DataProvider> providersToRun = new LinkedHashMap<>();

    public DataGenerator(Path rootOutputFolder) {
        this.vanillaPackOutput = new PackOutput(rootOutputFolder);
    }

    public PackOutput getPackOutput() {
        return vanillaPackOutput;
    }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) {
            String name = provider.getName();
            if (providersToRun.putIfAbsent(name, provider) != null) {
                throw new IllegalStateException("Duplicate provider: " + name);
            }
        }
        return provider;
    }

    /** Runs every provider; a failing one does not stop the others, and all failures are thrown at the end. */
    public void run() {
        IllegalStateException failures = null;
        for (DataProvider provider : providersToRun.values()) {
            try {
                provider.run(CachedOutput.CREATE_DIRECTORIES).join();
            } catch (RuntimeException e) {
                if (failures == null) failures = new IllegalStateException("Data providers failed");
                failures.addSuppressed(new IllegalStateException(provider.getName() + ": " + e, e));
            }
        }
        if (failures != null) throw failures;
    }
}
