// Stand-in for NeoForge's net.neoforged.neoforge.common.data.DatapackBuiltinEntriesProvider: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;

/**
 * Runs the builder's bootstraps into fresh registries (plus an empty biome registry for tag
 * lookups) and writes each entry of the given namespaces to data/NS/REGISTRY/PATH.json through its
 * class's static DIRECT_CODEC; entries whose class has none are named in the error thrown after
 * the others are written.
 */
public class DatapackBuiltinEntriesProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final RegistrySetBuilder builder;
    private final Set<String> modIds;
    private List<Registry<?>> fresh;
    private CompletableFuture<HolderLookup.Provider> lookup;

    public DatapackBuiltinEntriesProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                          RegistrySetBuilder datapackEntriesBuilder, Set<String> modIds) {
        this.output = output;
        this.registries = registries;
        this.builder = datapackEntriesBuilder;
        this.modIds = modIds;
    }

    /** The built-in registries plus the entries the builder makes (built once, on first use). */
    public CompletableFuture<HolderLookup.Provider> getRegistryProvider() {
        if (fresh == null) {
            fresh = new ArrayList<>();
            for (ResourceKey<? extends Registry<?>> key : builder.getEntryKeys()) fresh.add(newRegistry(key));
            // The lookup holds only the registries made here plus an empty biome registry, unlike
            // NeoForge, which builds it over the full vanilla registry lookup.
            if (!builder.getEntryKeys().contains(Registries.BIOME)) fresh.add(newRegistry(Registries.BIOME));
            RegistryAccess access = RegistryAccess.of(fresh);
            builder.applyTo(access);
            lookup = CompletableFuture.completedFuture(access);
        }
        return lookup;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        getRegistryProvider();
        DynamicOps<JsonElement> ops = registries.join().createSerializationContext(JsonOps.INSTANCE);
        List<CompletableFuture<?>> futures = new ArrayList<>();
        List<String> unwritable = new ArrayList<>();
        for (Registry<?> registry : fresh) {
            PackOutput.PathProvider paths = output.createRegistryElementsPathProvider(registry.key());
            for (Map.Entry<? extends ResourceKey<?>, ?> e : registry.entrySet()) {
                if (!modIds.contains(e.getKey().location().getNamespace())) continue;
                // Encodes through a static DIRECT_CODEC found by reflection on the entry's class,
                // its superclasses and their direct interfaces, unlike NeoForge, which uses the
                // element codec registered for the registry and so does not fail for classes
                // lacking that field.
                JsonElement json = encode(ops, e.getValue());
                if (json == null) unwritable.add(e.getKey().location() + " (" + e.getValue().getClass().getSimpleName() + ")");
                else futures.add(DataProvider.saveStable(cache, json, paths.json(e.getKey().location())));
            }
        }
        CompletableFuture<?> all = CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
        if (!unwritable.isEmpty()) {
            all.join();
            throw new IllegalStateException("No DIRECT_CODEC to write " + unwritable);
        }
        return all;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Registry<?> newRegistry(ResourceKey<? extends Registry<?>> key) {
        return new MappedRegistry(key);
    }

    @SuppressWarnings("unchecked")
    private static JsonElement encode(DynamicOps<JsonElement> ops, Object value) {
        for (Class<?> c = value.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> k : withInterfaces(c)) {
                try {
                    Field f = k.getDeclaredField("DIRECT_CODEC");
                    if (Modifier.isStatic(f.getModifiers()) && Codec.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        return ((Codec<Object>) f.get(null)).encodeStart(ops, value).getOrThrow();
                    }
                } catch (NoSuchFieldException ignored) {
                    // try the next type up
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return null;
    }

    private static List<Class<?>> withInterfaces(Class<?> c) {
        List<Class<?>> out = new ArrayList<>(List.of(c));
        out.addAll(List.of(c.getInterfaces()));
        return out;
    }

    @Override
    public String getName() {
        return "Registries";
    }
}
