// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext: the registries commands are built against.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface CommandBuildContext extends HolderLookup.Provider {
    /** The game's simple(provider, enabledFeatures), without the feature flags. */
    static CommandBuildContext simple(HolderLookup.Provider provider) {
        return new CommandBuildContext() {
            public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) { return provider.lookup(key); }
        };
    }
}
