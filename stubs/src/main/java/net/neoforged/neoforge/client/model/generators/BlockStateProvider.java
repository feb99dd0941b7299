// Stand-in for NeoForge's net.neoforged.neoforge.client.model.generators.BlockStateProvider: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/** Writes assets/NS/blockstates/BLOCK.json for each block given, and the block models made on the way. */
public abstract class BlockStateProvider implements DataProvider {
    private final Map<Block, Supplier<JsonObject>> registeredBlocks = new LinkedHashMap<>();
    private final PackOutput output;
    protected final String modid;
    private final BlockModelProvider blockModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    protected abstract void registerStatesAndModels();

    public BlockModelProvider models() {
        return blockModels;
    }

    public ResourceLocation modLoc(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return ResourceLocation.withDefaultNamespace(name);
    }

    private static ResourceLocation key(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }

    private static String name(Block block) {
        return key(block).getPath();
    }

    public ResourceLocation blockTexture(Block block) {
        ResourceLocation id = key(block);
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath());
    }

    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        // Each call makes a fresh builder and replaces any earlier one for the block; NeoForge
        // returns the builder already registered for that block instead.
        VariantBlockStateBuilder b = new VariantBlockStateBuilder(block);
        registeredBlocks.put(block, b::toJson);
        return b;
    }

    public MultiPartBlockStateBuilder getMultipartBuilder(Block block) {
        MultiPartBlockStateBuilder b = new MultiPartBlockStateBuilder();
        registeredBlocks.put(block, b::toJson);
        return b;
    }

    public void simpleBlock(Block block) {
        simpleBlock(block, models().cubeAll(name(block), blockTexture(block)));
    }

    public void simpleBlock(Block block, ModelFile model) {
        getVariantBuilder(block).forAllStates(s -> new ConfiguredModel[]{new ConfiguredModel(model)});
    }

    public void axisBlock(RotatedPillarBlock block, ResourceLocation side, ResourceLocation end) {
        ModelFile vertical = models().cubeColumn(name(block), side, end);
        ModelFile horizontal = models().withExistingParent(name(block) + "_horizontal", mcLoc("block/cube_column_horizontal"))
                .texture("side", side).texture("end", end);
        getVariantBuilder(block).forAllStates(s -> switch (s.getValue(RotatedPillarBlock.AXIS)) {
            case Y -> new ConfiguredModel[]{new ConfiguredModel(vertical)};
            case Z -> new ConfiguredModel[]{new ConfiguredModel(horizontal, 90, 0, false)};
            case X -> new ConfiguredModel[]{new ConfiguredModel(horizontal, 90, 90, false)};
        });
    }

    public void logBlock(RotatedPillarBlock block) {
        ResourceLocation tex = blockTexture(block);
        axisBlock(block, tex, ResourceLocation.fromNamespaceAndPath(tex.getNamespace(), tex.getPath() + "_top"));
    }

    public void slabBlock(SlabBlock block, ResourceLocation doubleslab, ResourceLocation texture) {
        ModelFile bottom = models().withExistingParent(name(block), mcLoc("block/slab"))
                .texture("side", texture).texture("bottom", texture).texture("top", texture);
        ModelFile top = models().withExistingParent(name(block) + "_top", mcLoc("block/slab_top"))
                .texture("side", texture).texture("bottom", texture).texture("top", texture);
        // The double-slab model is not checked to exist here; NeoForge looks it up through
        // models().getExistingFile, which throws when the file is missing.
        ModelFile full = new ModelFile.UncheckedModelFile(doubleslab);
        getVariantBuilder(block).forAllStates(s -> new ConfiguredModel[]{new ConfiguredModel(
                s.getValue(SlabBlock.TYPE) == SlabType.BOTTOM ? bottom : s.getValue(SlabBlock.TYPE) == SlabType.TOP ? top : full)});
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        models().generatedModels.clear();
        registeredBlocks.clear();
        registerStatesAndModels();
        PackOutput.PathProvider states = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        List<CompletableFuture<?>> futures = new ArrayList<>();
        futures.add(models().writeAll(cache));
        registeredBlocks.forEach((block, json) -> futures.add(DataProvider.saveStable(cache, json.get(), states.json(key(block)))));
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Block States: " + modid;
    }

}
