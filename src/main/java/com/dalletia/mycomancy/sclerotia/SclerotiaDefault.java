/*
 * Loads the default shelter pocket through the server's resource manager, reading the compressed
 * NBT file anew on each call and parsing it with Pocket.load against the level's block registry. A
 * missing resource or any I/O or runtime failure while reading is logged and yields null, so
 * callers must handle a null pocket.
 */
package com.dalletia.mycomancy.sclerotia;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The default sclerotia shelter, read from the server resources at
 * {@code mycomancy:sclerotia/base_sclerotia.nbt}.
 */
public final class SclerotiaDefault {
    private static final Logger LOG = LogUtils.getLogger();
    private static final ResourceLocation SHELTER = ResourceLocation.fromNamespaceAndPath("mycomancy",
            "sclerotia/base_sclerotia.nbt");

    private SclerotiaDefault() {}

    @Nullable
    public static Pocket pocket(ServerLevel level) {
        Optional<Resource> resource = level.getServer().getResourceManager().getResource(SHELTER);
        if (resource.isEmpty()) {
            LOG.error("Default sclerotia shelter {} is missing", SHELTER);
            return null;
        }
        try (var in = resource.get().open()) {
            // No size limit is applied while reading this resource file.
            return Pocket.load(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()), level.holderLookup(Registries.BLOCK));
        } catch (IOException | RuntimeException e) {
            LOG.error("Default sclerotia shelter {} could not be read", SHELTER, e);
            return null;
        }
    }
}
