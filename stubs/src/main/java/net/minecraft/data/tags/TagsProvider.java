// Stand-in for Minecraft's net.minecraft.data.tags.TagsProvider: holds only the members Mycomancy calls.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/** Collects tag entries and writes data/NS/tags/REGISTRY/PATH.json as {"values": [...]}. */
public abstract class TagsProvider<T> implements DataProvider {
    protected final PackOutput.PathProvider pathProvider;
    protected final ResourceKey<? extends Registry<T>> registryKey;
    protected final String modId;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    protected final Map<TagKey<T>, List<Object>> builders = new LinkedHashMap<>();
    private final CompletableFuture<TagLookup<T>> contents = new CompletableFuture<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
                           CompletableFuture<HolderLookup.Provider> lookupProvider, String modId, ExistingFileHelper existingFileHelper) {
        this.pathProvider = output.createRegistryTagsPathProvider(registryKey);
        this.registryKey = registryKey;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected TagAppender<T> tag(TagKey<T> tag) {
        return new TagAppender<>(builders.computeIfAbsent(tag, t -> new ArrayList<>()));
    }

    /** The tags made here, once this provider has run (for providers that copy them). */
    public CompletableFuture<TagLookup<T>> contentsGetter() {
        return contents;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        builders.clear();
        // Blocks on the lookup future here, unlike Minecraft, which chains the work onto it.
        addTags(lookupProvider.join());
        Map<TagKey<T>, List<Object>> snapshot = new LinkedHashMap<>(builders);
        contents.complete(tag -> Optional.ofNullable(snapshot.get(tag)));
        List<CompletableFuture<?>> futures = new ArrayList<>();
        // Entries are written without checking that they exist, unlike Minecraft, which fails when
        // a required element or tag reference cannot be found.
        builders.forEach((tag, entries) -> {
            JsonArray values = new JsonArray();
            for (Object e : entries) {
                if (e instanceof String s) values.add(s);
                else values.add(((Optional<?>) e).map(o -> {
                    JsonObject j = new JsonObject();
                    j.addProperty("id", o.toString());
                    j.addProperty("required", false);
                    return j;
                }).orElseThrow());
            }
            JsonObject root = new JsonObject();
            root.add("values", values);
            futures.add(DataProvider.saveStable(output, root, pathProvider.json(tag.location())));
        });
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Tags for " + registryKey.location() + " mod id " + modId;
    }

    /** The entries of a tag as written: "id", "#tag", or Optional(id) for an optional one. */
    @FunctionalInterface
    public interface TagLookup<T> extends Function<TagKey<T>, Optional<List<Object>>> {
    }

    public static class TagAppender<T> {
        protected final List<Object> entries;

        protected TagAppender(List<Object> entries) {
            this.entries = entries;
        }

        public final TagAppender<T> add(ResourceKey<T> key) {
            entries.add(key.location().toString());
            return this;
        }

        @SafeVarargs
        public final TagAppender<T> add(ResourceKey<T>... keys) {
            for (ResourceKey<T> k : keys) add(k);
            return this;
        }

        public TagAppender<T> addTag(TagKey<T> tag) {
            entries.add("#" + tag.location());
            return this;
        }
    }
}
