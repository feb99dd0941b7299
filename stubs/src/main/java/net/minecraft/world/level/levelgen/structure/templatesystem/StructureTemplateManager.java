// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager: holds only the members the stand-in's GameTest runner calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Block;

/** The server's structure templates, read from data/<namespace>/structure/<path>.nbt. */
public class StructureTemplateManager {
    private final ResourceManager resources;
    private final HolderGetter<Block> blocks;

    public StructureTemplateManager(ResourceManager resources, HolderGetter<Block> blocks) {
        this.resources = resources;
        this.blocks = blocks;
    }

    /** The named template; empty when there is none or it can't be read. */
    public Optional<StructureTemplate> get(ResourceLocation id) {
        Optional<Resource> file = resources.getResource(id.withPath("structure/" + id.getPath() + ".nbt"));
        if (file.isEmpty()) return Optional.empty();
        try (InputStream in = file.get().open()) {
            StructureTemplate template = new StructureTemplate();
            template.load(blocks, NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
            return Optional.of(template);
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
