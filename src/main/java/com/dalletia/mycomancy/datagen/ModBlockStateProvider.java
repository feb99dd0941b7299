package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.block.BoneSubstrateBlock;
import com.dalletia.mycomancy.block.DreamVolvaBlock;
import com.dalletia.mycomancy.block.FungalStumpBlock;
import com.dalletia.mycomancy.block.GorgedCapBlock;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.OakStumpBlock;
import com.dalletia.mycomancy.block.PlasmodiumBlock;
import com.dalletia.mycomancy.block.PlasmodiumMode;
import com.dalletia.mycomancy.block.WoodSubstrateBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.client.model.generators.BlockModelBuilder;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ModelBuilder;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.client.model.generators.MultiPartBlockStateBuilder;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModBlockStateProvider extends BlockStateProvider {
    public ModBlockStateProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "mycomancy", existingFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        // One generated model per LAYERS value, each a box 2 × layers pixels tall.
        getVariantBuilder(ModBlocks.WOOD_SUBSTRATE.get()).forAllStates(state -> {
            int layers = state.getValue(WoodSubstrateBlock.LAYERS);
            return ConfiguredModel.builder()
                    .modelFile(substrateLayerModel(layers))
                    .build();
        });
        getVariantBuilder(ModBlocks.BONE_SUBSTRATE.get()).forAllStates(state -> {
            int layers = state.getValue(BoneSubstrateBlock.LAYERS);
            return ConfiguredModel.builder()
                    .modelFile(boneSubstrateLayerModel(layers))
                    .build();
        });
        // Mount: uses the existing mount_dirt model.
        simpleBlock(ModBlocks.MOUNT.get(), models().getExistingFile(modLoc("block/mount_dirt")));

        // Oak stump: existing block/oak_stump model, rotated to match its facing.
        ModelFile oakStumpModel = models().getExistingFile(modLoc("block/oak_stump"));
        // The Y turn comes straight from FACING's angle: south 0, west 90, north 180, east 270.
        getVariantBuilder(ModBlocks.OAK_STUMP.get()).forAllStates(state -> {
            Direction facing = state.getValue(OakStumpBlock.FACING);
            return ConfiguredModel.builder()
                    .modelFile(oakStumpModel)
                    .rotationY((int) facing.toYRot())
                    .build();
        });
        // Fungal stump: existing block/fungal_stump model, rotated to match its facing.
        ModelFile fungalStumpModel = models().getExistingFile(modLoc("block/fungal_stump"));
        getVariantBuilder(ModBlocks.FUNGAL_STUMP.get()).forAllStates(state -> {
            Direction facing = state.getValue(FungalStumpBlock.FACING);
            return ConfiguredModel.builder()
                    .modelFile(fungalStumpModel)
                    .rotationY((int) facing.toYRot())
                    .build();
        });
        // Ichor Glass: a cube-all model with the render type overridden to "translucent".
        ModelFile ichorGlass = models().cubeAll("ichor_glass", modLoc("block/ichor_glass"))
                .renderType("translucent");
        getVariantBuilder(ModBlocks.ICHOR_GLASS.get())
                .forAllStates(state -> ConfiguredModel.builder().modelFile(ichorGlass).build());
        // Quickmud: a full cube of the mire mud texture.
        simpleBlock(ModBlocks.QUICKMUD.get(),
                models().cubeAll("quickmud", modLoc("block/mire_mud")));
        // Gill Block: a pillar with side texture down the column and end caps on top and
        // bottom.
        axisBlock(ModBlocks.GILL_BLOCK.get(), modLoc("block/gill_block"), modLoc("block/gill_block_top"));
        // Hanging Gloam Sprouts: a two-plane cutout cross.
        simpleBlock(ModBlocks.HANGING_GLOAM_SPROUTS.get(), models()
                .cross("hanging_gloam_sprouts", modLoc("block/hanging_gloam_sprouts"))
                .renderType("minecraft:cutout"));
        // Snare-Bulb: cube-all with the vanilla rooted-dirt texture.
        simpleBlock(ModBlocks.SNARE_BULB.get(),
                models().cubeAll("snare_bulb", mcLoc("block/rooted_dirt")));
        // Luminescent Rooted Dirt: a cube-all of its own texture.
        simpleBlock(ModBlocks.LUMINESCENT_ROOTED_DIRT.get(),
                models().cubeAll("luminescent_rooted_dirt", modLoc("block/luminescent_rooted_dirt")));
        // Ichor Seep: reuses Luminescent Rooted Dirt's texture.
        simpleBlock(ModBlocks.ICHOR_SEEP.get(),
                models().cubeAll("ichor_seep", modLoc("block/luminescent_rooted_dirt")));
        // Sclerotia: a cube-all of its own texture.
        simpleBlock(ModBlocks.SCLEROTIA.get(),
                models().cubeAll("sclerotia", modLoc("block/sclerotia")));
        // Infected Farmland: the vanilla farmland model with its own top texture, shared by
        // every state.
        ModelFile infectedFarmlandModel = models()
                .withExistingParent("infected_farmland", mcLoc("block/farmland"))
                .texture("top", modLoc("block/infected_farmland"));
        getVariantBuilder(ModBlocks.INFECTED_FARMLAND.get())
                .forAllStates(state -> ConfiguredModel.builder().modelFile(infectedFarmlandModel).build());
        // Ergot Wheat: parented to vanilla's crop template with its own texture; every state
        // uses this one model.
        simpleBlock(ModBlocks.ERGOT_WHEAT.get(), models()
                .withExistingParent("ergot_wheat", mcLoc("block/crop"))
                .renderType("minecraft:cutout")
                .texture("crop", modLoc("block/ergot_wheat"))
                .texture("particle", modLoc("block/ergot_wheat")));
        // Violet Root: the same crop template with its own texture.
        simpleBlock(ModBlocks.VIOLET_ROOT.get(), models()
                .withExistingParent("violet_root", mcLoc("block/crop"))
                .renderType("minecraft:cutout")
                .texture("crop", modLoc("block/violet_root"))
                .texture("particle", modLoc("block/violet_root")));

        // Empty Core: a cutout cube-all.
        simpleBlock(ModBlocks.EMPTY_CORE.get(), models()
                .cubeAll("empty_core", modLoc("block/empty_core"))
                .renderType("minecraft:cutout"));
        // Fungal Core: a plain cube-all.
        simpleBlock(ModBlocks.FUNGAL_CORE.get(),
                models().cubeAll("fungal_core", modLoc("block/fungal_core")));
        // Mycelial Tunnel: a mushroom-stem cube.
        simpleBlock(ModBlocks.MYCELIAL_TUNNEL.get(),
                models().cubeAll("mycelial_tunnel", mcLoc("block/mushroom_stem")));
        // Decay Pit: a vanilla cube with its own top texture and the side texture on every
        // other face, shared by the pit and its parts.
        BlockModelBuilder decayPitModel = models().getBuilder("decay_pit")
                .parent(models().getExistingFile(mcLoc("block/cube")))
                .texture("particle", modLoc("block/decay_pit_side"))
                .texture("down", modLoc("block/decay_pit_side"))
                .texture("up", modLoc("block/decay_pit_top"))
                .texture("north", modLoc("block/decay_pit_side"))
                .texture("south", modLoc("block/decay_pit_side"))
                .texture("east", modLoc("block/decay_pit_side"))
                .texture("west", modLoc("block/decay_pit_side"));
        // The pit and its part block share this single model, so a part looks the same as the pit.
        simpleBlock(ModBlocks.DECAY_PIT.get(), decayPitModel);
        simpleBlock(ModBlocks.DECAY_PIT_PART.get(), decayPitModel);

        // Geastrum: existing hand-authored model.
        simpleBlock(ModBlocks.GEASTRUM.get(), models().getExistingFile(modLoc("block/geastrum")));

        // Culture Jar: existing hand-authored model.
        simpleBlock(ModBlocks.CULTURE_JAR.get(), models().getExistingFile(modLoc("block/culture_jar")));

        // Fermenter: one shared model for every state.
        ModelFile fermenterModel = models().getExistingFile(modLoc("block/fermenter"));
        getVariantBuilder(ModBlocks.FERMENTER.get())
                .forAllStates(state -> ConfiguredModel.builder().modelFile(fermenterModel).build());
        // Fermenter dummy parts: the fermenter_dummy model for every state.
        ModelFile dummyModel = models().getExistingFile(modLoc("block/fermenter_dummy"));
        getVariantBuilder(ModBlocks.FERMENTER_DUMMY.get())
                .forAllStates(state -> ConfiguredModel.builder().modelFile(dummyModel).build());

        // Inoculated Log: a column with its own side texture and vanilla oak log ends.
        simpleBlock(ModBlocks.INOCULATED_LOG.get(),
                models().cubeColumn("inoculated_log", modLoc("block/inoculated_log"), mcLoc("block/oak_log_top")));

        // Mushroom buds share one wall cross model, turned to each facing.
        BlockModelBuilder budModel = wallCrossModel("mushroom_bud", modLoc("block/mushroom_bud"), 4f, 16f / 3f, -2f);
        wallFacings(ModBlocks.PORTOBELLO_MUSHROOM_BUD.get(), budModel);
        wallFacings(ModBlocks.ENOKI_MUSHROOM_BUD.get(), budModel);
        // Ripe mushrooms: existing hand-authored models, turned to each facing.
        wallFacings(ModBlocks.PORTOBELLO_MUSHROOM.get(),
                models().getExistingFile(modLoc("block/portobello_mushroom")));
        wallFacings(ModBlocks.ENOKI_MUSHROOM.get(),
                models().getExistingFile(modLoc("block/enoki_mushroom")));
        // Lazulina: a placeholder model with only a particle texture, rotated per facing.
        BlockModelBuilder lazulinaPlaceholder = models().withExistingParent("lazulina", mcLoc("block/block"))
                .texture("particle", mcLoc("block/mushroom_stem"));
        wallFacings(ModBlocks.LAZULINA.get(), lazulinaPlaceholder);
        // Budding Lazulina: a cube-all with the vanilla cherry log texture.
        simpleBlock(ModBlocks.BUDDING_LAZULINA.get(),
                models().cubeAll("budding_lazulina", mcLoc("block/cherry_log")));
        // Bloom Node: the default cube model.
        simpleBlock(ModBlocks.BLOOM_NODE.get());
        // Inoculation Spike: a model with only a particle texture.
        getVariantBuilder(ModBlocks.INOCULATION_SPIKE.get())
                .forAllStates(state -> ConfiguredModel.builder()
                        .modelFile(models().withExistingParent("inoculation_spike", mcLoc("block/block"))
                                .texture("particle", mcLoc("block/bone_block_side"))) // Just a simple texture for particles
                        .build());
        dreamVolva();
        // Brown Moss: the default cube model.
        simpleBlock(ModBlocks.BROWN_MOSS.get());
        // Brown Moss Carpet: vanilla's carpet template with the brown moss texture.
        simpleBlock(ModBlocks.BROWN_MOSS_CARPET.get(),
                models().carpet("brown_moss_carpet", modLoc("block/brown_moss")));
        // Brown Moss / Rooted Dirt Slab: slabs with the same texture on every face.
        slabBlock(ModBlocks.BROWN_MOSS_SLAB.get(),
                modLoc("block/brown_moss"), modLoc("block/brown_moss"));
        slabBlock(ModBlocks.ROOTED_DIRT_SLAB.get(),
                mcLoc("block/rooted_dirt"), mcLoc("block/rooted_dirt"));
        // Oyster Cluster: a log-shaped pillar.
        logBlock(ModBlocks.OYSTER_CLUSTER.get());
        // Oysters: two crossed cutout planes.
        simpleBlock(ModBlocks.OYSTERS.get(), models().cross("oysters", modLoc("block/oysters"))
                .renderType("minecraft:cutout"));
        // Wall Oysters: one wall model, turned to face away from each horizontal facing.
        ModelFile wallOysters = models().getExistingFile(modLoc("block/wall_oysters"));
        getVariantBuilder(ModBlocks.WALL_OYSTERS.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(wallOysters)
                .rotationY(((int) state.getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot() + 180) % 360)
                .build());
        // Fruiting Body: one shared model for every state.
        ModelFile fruitingBodyModel = models().getExistingFile(modLoc("block/fruiting_body"));
        getVariantBuilder(ModBlocks.FRUITING_BODY.get())
                .forAllStates(state -> ConfiguredModel.builder().modelFile(fruitingBodyModel).build());

        // Plasmodium: a multipart with one model per mode, rotated onto each face whose
        // boolean property is set.
        record FaceRot(BooleanProperty prop, int x, int y) {
        }
        // Each row is a face, its X turn and its Y turn. The model lies on the bottom face
        // unturned; UP flips it 180 about X, and each side tips it 90 and then spins it toward
        // that side.
        List<FaceRot> faceRots = List.of(
                new FaceRot(PlasmodiumBlock.DOWN, 0, 0),
                new FaceRot(PlasmodiumBlock.UP, 180, 0),
                new FaceRot(PlasmodiumBlock.NORTH, 90, 180),
                new FaceRot(PlasmodiumBlock.SOUTH, 90, 0),
                new FaceRot(PlasmodiumBlock.EAST, 90, 270),
                new FaceRot(PlasmodiumBlock.WEST, 90, 90));
        PlasmodiumMode[] modes = PlasmodiumMode.values();
        // This is a multipart state, not variants, so every face whose property is true draws its
        // own copy at once; with all six false nothing is drawn. Three modes times six faces give
        // 18 parts.
        MultiPartBlockStateBuilder plasmodiumMultipart = getMultipartBuilder(ModBlocks.PLASMODIUM.get());
        for (PlasmodiumMode mode : modes) {
            // The switch expression has no default, so a new PlasmodiumMode fails to compile until
            // it gets a model name here. Each name must already exist as a model under block/.
            String name = switch (mode) {
                case TRAVERSAL -> "plasmodium";
                case INPUT -> "plasmodium_input";
                case OUTPUT -> "plasmodium_output";
            };
            ModelFile model = models().getExistingFile(modLoc("block/" + name));
            for (FaceRot fr : faceRots) {
                plasmodiumMultipart.part().modelFile(model).rotationX(fr.x()).rotationY(fr.y()).addModel()
                        .condition(fr.prop(), true)
                        .condition(PlasmodiumBlock.MODE, mode)
                        .end();
            }
        }

        mirrorAndGorged();
    }

    /** Dream Volva: one existing model per half, turned opposite to its facing. */
    private void dreamVolva() {
        getVariantBuilder(ModBlocks.DREAM_VOLVA.get()).forAllStates(state -> {
            // Any half other than LOWER uses the upper model.
            String half = state.getValue(DreamVolvaBlock.HALF) == DoubleBlockHalf.LOWER ? "lower" : "upper";
            return ConfiguredModel.builder()
                    .modelFile(models().getExistingFile(modLoc("block/dream_volva_" + half)))
                    .rotationY((int) state.getValue(DreamVolvaBlock.FACING).getOpposite().toYRot())
                    .build();
        });
    }

    /** Mirror Block: an empty parent-less model with only a particle texture. Gorged Cap:
     * one generated model per fill stage. */
    private void mirrorAndGorged() {
        simpleBlock(ModBlocks.MIRROR_BLOCK.get(), models().getBuilder("mirror_block")
                .texture("particle", modLoc("block/mirror_mould")));
        getVariantBuilder(ModBlocks.GORGED_CAP.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(gorgedModel(state.getValue(GorgedCapBlock.FILL)))
                        .build());
    }

    /** Adds one box element to the model, with UVs taken from its own extent on each face. */
    private void box(BlockModelBuilder model, float x1, float y1, float z1,
                     float x2, float y2, float z2, String top, String bottom, String side) {
        ModelBuilder<BlockModelBuilder>.ElementBuilder e = model.element()
                .from(x1, y1, z1).to(x2, y2, z2);
        // Top and bottom read the same square of the texture that the box covers seen from above,
        // so stacked boxes of different widths line up.
        e.face(Direction.UP).texture(top).uvs(x1, z1, x2, z2).end();
        e.face(Direction.DOWN).texture(bottom).uvs(x1, z1, x2, z2).end();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // North and south faces lie across X, so their U range comes from the X extent. East
            // and west faces lie across Z and use Z.
            boolean alongX = d.getAxis() == Direction.Axis.Z;
            float u1 = alongX ? x1 : z1;
            float u2 = alongX ? x2 : z2;
            // V is flipped (16 - y) because texture V runs downward while model Y runs up.
            e.face(d).texture(side).uvs(u1, 16 - y2, u2, 16 - y1).end();
        }
    }

    private BlockModelBuilder gorgedModel(int fill) {
        // Every size grows with fill. At fill 0 the cap is 6 wide (R 3) and spans y 2 to 6 on a
        // stem 2 wide. At fill 2 it is 10 wide (R 5) and spans y 3 to 10 on a stem 3 wide.
        float R = 3 + fill;         // cap half-width
        float y0 = 2 + fill * 0.5f; // cap underside
        float y1 = 6 + fill * 2;    // cap top
        float sR = 1 + fill * 0.25f;// stem half-width

        // The stem rises to y0 + 1, one above the cap's underside, so it runs into the lowest
        // tier. The wider base is 1 high and sticks out 0.5 on each side at the floor.
        BlockModelBuilder model = models().getBuilder("gorged_cap_" + fill)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("side", modLoc("block/gorged_cap_side"))
                .texture("top", modLoc("block/gorged_cap_top"))
                .texture("stem", modLoc("block/gorged_cap_stem"))
                .texture("gills", modLoc("block/gorged_cap_gills"))
                .texture("particle", modLoc("block/gorged_cap_side"));

        // Stem down to the floor.
        box(model, 8 - sR, 0, 8 - sR, 8 + sR, y0 + 1, 8 + sR, "#stem", "#stem", "#stem");
        // Wider base of the stem.
        box(model, 8 - sR - 0.5f, 0, 8 - sR - 0.5f, 8 + sR + 0.5f, 1, 8 + sR + 0.5f, "#stem", "#stem", "#stem");

        // Cap tiers, bottom-up.
        float undercap = fill >= 2 ? y0 + 2 : y0 + 1;
        // From fill 2 an extra 1-high gill tier sits under the cap body, so the body starts 2
        // above the underside instead of 1. At fill 0 the body runs from y 3 to 4.
        List<float[]> tiers = new ArrayList<>(); // {y1, y2, inset from full width}
        // The lowest tier is inset by 2, or by less when 2 would make it narrower than the stem's
        // base. At fill 0 the inset drops to 1.5, leaving a half-width of 1.5, the same as the
        // base (sR + 0.5).
        tiers.add(new float[]{y0, y0 + 1, Math.min(2, R - sR - 0.5f)});
        if (fill >= 2) {
            tiers.add(new float[]{y0 + 1, y0 + 2, 1.5f});
        }
        tiers.add(new float[]{undercap, y1 - 2, 1});
        tiers.add(new float[]{y1 - 2, y1 - 1, 2});
        // The top tier's inset is capped at R - 0.5 so the tier keeps at least 0.5 of half-width.
        // At fill 0 an inset of 3.5 would exceed R = 3 and turn the box inside out.
        tiers.add(new float[]{y1 - 1, y1, Math.min(3.5f, R - 0.5f)});
        for (int i = 0; i < tiers.size(); i++) {
            float[] t = tiers.get(i);
            // a and b bound both X and Z, so each tier is a square centred on 8 with half-width R
            // minus its inset. For example, R 5 with inset 2 spans 5 to 11.
            float a = 8 - R + t[2];
            float b = 8 + R - t[2];
            // The last two tiers show the top texture upward and the first two show gills
            // underneath; every other face uses the side texture. Below fill 2 the second tier is
            // the cap body itself, so its underside carries gills.
            box(model, a, t[0], a, b, t[1], b,
                    i >= tiers.size() - 2 ? "#top" : "#side", i <= 1 ? "#gills" : "#side", "#side");
        }
        return model;
    }

    /** A four-state block (horizontal FACING): the given model, rotated to its facing. */
    private void wallFacings(Block block, ModelFile model) {
        // toYRot gives south 0, west 90, north 180 and east 270, so each facing maps to one of the
        // four quarter turns about Y.
        getVariantBuilder(block).forAllStates(state -> {
            Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY((int) facing.toYRot())
                    .build();
        });
    }

    /** A six-state block (FACING to any side): the model pointing up, rotated to the
     * facing — DOWN flips over, the horizontals tip over and spin. */
    private void allFacings(Block block, ModelFile model) {
        getVariantBuilder(block).forAllStates(state -> {
            Direction facing = state.getValue(BlockStateProperties.FACING);
            int xRot = switch (facing) {
                case DOWN -> 180;
                case UP -> 0;
                default -> 90;
            };
            int yRot = switch (facing) {
                case DOWN, UP, SOUTH -> 0;
                case WEST -> 90;
                case NORTH -> 180;
                case EAST -> 270;
            };
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationX(xRot)
                    .rotationY(yRot)
                    .build();
        });
    }

    /**
     * A layer model {@code layers} × 2 pixels tall: the whole texture on the top and bottom
     * faces, and only its lower rows on the sides so they match the height.
     */
    private BlockModelBuilder boneSubstrateLayerModel(int layers) {
        float top = layers * 2f; // model units: each layer is 2 of 16
        // For example, 3 layers give a box 6 high and v 10, so the sides sample texture rows 10 to
        // 16.
        float v = 16f - top;

        // Only the bottom face culls against the block below; the top and the sides are always
        // drawn.
        return models().getBuilder("block/bone_substrate_layer_" + layers)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("all", mcLoc("block/white_concrete_powder"))
                .texture("particle", mcLoc("block/white_concrete_powder"))
                .element()
                    .from(0, 0, 0).to(16, top, 16)
                    .face(Direction.DOWN).texture("#all").uvs(0, 0, 16, 16).cullface(Direction.DOWN).end()
                    .face(Direction.UP).texture("#all").uvs(0, 0, 16, 16).end()
                    .face(Direction.NORTH).texture("#all").uvs(0, v, 16, 16).end()
                    .face(Direction.SOUTH).texture("#all").uvs(0, v, 16, 16).end()
                    .face(Direction.WEST).texture("#all").uvs(0, v, 16, 16).end()
                    .face(Direction.EAST).texture("#all").uvs(0, v, 16, 16).end()
                    .end();
    }

    /**
     * Same shape as boneSubstrateLayerModel, with the wood substrate texture. For example, 5
     * layers give a box 10 high whose sides sample rows 6 to 16.
     */
    private BlockModelBuilder substrateLayerModel(int layers) {
        float top = layers * 2f; // model units: each layer is 2 of 16
        float v = 16f - top;    // uv that keeps only the lower rows of the side texture

        return models().getBuilder("block/wood_substrate_layer_" + layers)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("all", modLoc("block/wood_substrate"))
                .texture("particle", modLoc("block/wood_substrate"))
                .element()
                    .from(0, 0, 0).to(16, top, 16)
                    .face(Direction.DOWN).texture("#all").uvs(0, 0, 16, 16).cullface(Direction.DOWN).end()
                    .face(Direction.UP).texture("#all").uvs(0, 0, 16, 16).end()
                    .face(Direction.NORTH).texture("#all").uvs(0, v, 16, 16).end()
                    .face(Direction.SOUTH).texture("#all").uvs(0, v, 16, 16).end()
                    .face(Direction.WEST).texture("#all").uvs(0, v, 16, 16).end()
                    .face(Direction.EAST).texture("#all").uvs(0, v, 16, 16).end()
                    .end();
    }

    /**
     * Two crossed cutout planes, rotated ±45° about Y, spanning {@code fromZ} to
     * {@code depth} along Z and raised {@code yOffset} up the block.
     */
    private BlockModelBuilder wallCrossModel(String name, ResourceLocation texture, float depth, float yOffset, float fromZ) {
        // With the bud's arguments (depth 4, fromZ -2), the planes run from Z -2 to 4 and turn
        // about Z 1.
        float midZ = (fromZ + depth) / 2f; // rotation origin at the middle of the planes' Z span
        // rescale(false) keeps each plane at its true length after the 45° turn. The west face's U
        // is reversed so the texture reads the same way from both sides. The two elements differ
        // only in their angle.
        return models().getBuilder("block/" + name)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .renderType("minecraft:cutout_mipped")
                .texture("cross", texture)
                .texture("particle", texture)
                // first diagonal
                .element()
                        .from(7.5f, yOffset, fromZ).to(8.5f, 16 + yOffset, depth)
                        .rotation().origin(8, 0, midZ).axis(Direction.Axis.Y).angle(45).rescale(false).end()
                        .face(Direction.EAST).texture("#cross").uvs(0, 0, 16, 16).end()
                        .face(Direction.WEST).texture("#cross").uvs(16, 0, 0, 16).end()
                        .end()
                // second diagonal
                .element()
                        .from(7.5f, yOffset, fromZ).to(8.5f, 16 + yOffset, depth)
                        .rotation().origin(8, 0, midZ).axis(Direction.Axis.Y).angle(-45).rescale(false).end()
                        .face(Direction.EAST).texture("#cross").uvs(0, 0, 16, 16).end()
                        .face(Direction.WEST).texture("#cross").uvs(16, 0, 0, 16).end()
                        .end();
    }
}
