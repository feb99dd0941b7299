/*
 * Generates the item model JSON files for the mod's blocks and items at data generation time,
 * naming each model after a registry path or a literal name. The base provider calls
 * registerModels, and each call there writes one model. Three shapes occur: flat sprites with
 * vanilla item/generated as parent and one layer0 texture, models that only inherit an existing
 * block model, and builtin/entity models drawn by code. The Vesper Cap model also sets rotation,
 * translation and scale for both third-person hands, the GUI, the ground and item frames, leaving
 * every other display context unset.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.ModItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModItemModelProvider extends ItemModelProvider {

    /**
     * The "mycomancy" namespace is what modLoc prefixes and where the files are written, so it has
     * to match the namespace the textures and block models live under.
     */
    public ModItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "mycomancy", existingFileHelper);
    }

    /**
     * Texture references and withExistingParent parents are checked against the
     * ExistingFileHelper, so a missing texture or block model stops generation instead of writing
     * a broken model.
     */
    @Override
    protected void registerModels() {
        // Flat item textures for blocks
        singleTexture(ModBlocks.WOOD_SUBSTRATE.getId().getPath(), mcLoc("item/generated"), "layer0",
                modLoc("item/wood_substrat"));
        // The model name comes from the block's registry path, so renaming the block moves the
        // model with it; the texture still resolves to mycomancy:item/bone_substrat.
        singleTexture(ModBlocks.BONE_SUBSTRATE.getId().getPath(), mcLoc("item/generated"), "layer0",
                modLoc("item/bone_substrat"));
        // Logs parent block models
        withExistingParent(ModBlocks.OAK_STUMP.getId().getPath(), modLoc("block/oak_stump"));
        // An item model holding only a parent shows the block model in hand and inventory, which
        // requires the block model to already exist.
        withExistingParent(ModBlocks.FUNGAL_STUMP.getId().getPath(), modLoc("block/fungal_stump"));
        withExistingParent(ModBlocks.INOCULATED_LOG.getId().getPath(), modLoc("block/inoculated_log"));
        // Mushroom buds parent block models
        withExistingParent(ModBlocks.PORTOBELLO_MUSHROOM_BUD.getId().getPath(), modLoc("block/mushroom_bud"));
        // Both buds share the one block/mushroom_bud model, so their items look the same.
        withExistingParent(ModBlocks.ENOKI_MUSHROOM_BUD.getId().getPath(), modLoc("block/mushroom_bud"));
        // Flat item textures for block items
        singleTexture(ModBlocks.PORTOBELLO_MUSHROOM.getId().getPath(), mcLoc("item/generated"), "layer0",
                modLoc("block/portobello_mushroom"));
        // These sprites come from block textures, not item textures, so the item and the placed
        // block share one image.
        singleTexture(ModBlocks.ENOKI_MUSHROOM.getId().getPath(), mcLoc("item/generated"), "layer0",
                modLoc("block/enoki_mushroom"));
        singleTexture(ModBlocks.LAZULINA.getId().getPath(), mcLoc("item/generated"), "layer0",
                modLoc("item/lazulina"));
        // Budding lazulina inherits its block model, while plain lazulina above is a flat item
        // sprite.
        withExistingParent(ModBlocks.BUDDING_LAZULINA.getId().getPath(), modLoc("block/budding_lazulina"));
        // Armor
        singleTexture("wood_fungal_helmet", mcLoc("item/generated"), "layer0", modLoc("item/armor_root"));
        // The chestplate uses the corruption_node texture, while the helmet, leggings and boots
        // share armor_root.
        singleTexture("wood_fungal_chestplate", mcLoc("item/generated"), "layer0", modLoc("item/corruption_node"));
        singleTexture("wood_fungal_leggings", mcLoc("item/generated"), "layer0", modLoc("item/armor_root"));
        singleTexture("wood_fungal_boots", mcLoc("item/generated"), "layer0", modLoc("item/armor_root"));
        // Item materials / samples — standard item/ textures
        singleTexture("spore_sample", mcLoc("item/generated"), "layer0", modLoc("item/spore_sample"));
        // Literal names must equal the item's registry path, or the item will not pick up this
        // model.
        singleTexture("mutated_strand_spore", mcLoc("item/generated"), "layer0",
                modLoc("item/mutated_strand_spore"));
        singleTexture("spore_print", mcLoc("item/generated"), "layer0", modLoc("item/spore_print"));
        singleTexture("broodfang", mcLoc("item/generated"), "layer0", modLoc("item/broodfang"));
        singleTexture("foxfire_cap", mcLoc("item/generated"), "layer0", modLoc("item/foxfire_cap"));
        singleTexture("weave", mcLoc("item/generated"), "layer0", modLoc("item/weave"));
        singleTexture("scalycap", mcLoc("item/generated"), "layer0", modLoc("item/scalycap"));
        singleTexture("violet_tincture", mcLoc("item/generated"), "layer0", modLoc("item/violet_tincture"));
        // Placed after the material items but still a block item parented to its block model.
        withExistingParent(ModBlocks.LUMINESCENT_ROOTED_DIRT.getId().getPath(),
                modLoc("block/luminescent_rooted_dirt"));
        // Cores parent their block models
        withExistingParent("empty_core", modLoc("block/empty_core"));
        // Cores are named by literal string, so the item and block model names must stay in step
        // by hand.
        withExistingParent("fungal_core", modLoc("block/fungal_core"));
        // Colony infrastructure
        withExistingParent(ModBlocks.MYCELIAL_TUNNEL.getId().getPath(), modLoc("block/mycelial_tunnel"));
        withExistingParent(ModBlocks.ICHOR_GLASS.getId().getPath(), modLoc("block/ichor_glass"));
        withExistingParent(ModBlocks.QUICKMUD.getId().getPath(), modLoc("block/quickmud"));
        withExistingParent(ModBlocks.SNARE_BULB.getId().getPath(), modLoc("block/snare_bulb"));
        withExistingParent(ModBlocks.DECAY_PIT.getId().getPath(), modLoc("block/decay_pit"));
        withExistingParent(ModBlocks.ICHOR_TANK.getId().getPath(), modLoc("block/ichor_tank"));
        withExistingParent(ModBlocks.ICHOR_SEEP.getId().getPath(), modLoc("block/ichor_seep"));
        withExistingParent(ModBlocks.SCLEROTIA.getId().getPath(), modLoc("block/sclerotia"));
        // Each colony block item mirrors its placed block model, so changing a block model changes
        // its item as well.
        withExistingParent(ModBlocks.INFECTED_FARMLAND.getId().getPath(), modLoc("block/infected_farmland"));
        // Infection chain items
        singleTexture("yeast", mcLoc("item/generated"), "layer0", modLoc("item/yeast"));
        singleTexture("sugar_dense_beetroot", mcLoc("item/generated"), "layer0",
                modLoc("item/sugar_dense_beetroot"));
        singleTexture("dream_mash", mcLoc("item/generated"), "layer0", modLoc("item/dream_mash"));
        singleTexture("ergot_bread", mcLoc("item/generated"), "layer0", modLoc("item/ergot_bread"));
        // Infected crops — standard item/ textures
        singleTexture(ModBlocks.ERGOT_WHEAT.getId().getPath(), mcLoc("item/generated"), "layer0",
                modLoc("item/ergot_wheat"));
        singleTexture(ModBlocks.VIOLET_ROOT.getId().getPath(), mcLoc("item/generated"), "layer0",
                modLoc("item/violet_root"));
        // Polymorphic Spore — inventory sprite
        basicItem(ModItems.POLYMORPHIC_SPORE.get());
        // Plasmodium item and shoulder buddy spawn egg
        singleTexture("plasmodium", mcLoc("item/generated"), "layer0", modLoc("block/plasmodium"));
        // Uses mcLoc because the spawn egg template lives in the minecraft namespace.
        withExistingParent("shoulder_buddy_spawn_egg", mcLoc("item/template_spawn_egg"));
        // Death Bloom
        withExistingParent(ModBlocks.BLOOM_NODE.getId().getPath(), modLoc("block/bloom_node"));
        // Dream Volva
        withExistingParent(ModBlocks.DREAM_VOLVA.getId().getPath(), modLoc("block/dream_volva_item"));
        // Moss, dirt and mushroom blocks
        withExistingParent(ModBlocks.BROWN_MOSS.getId().getPath(), modLoc("block/brown_moss"));
        // Carpet and slab items inherit their own shaped block models, not the full moss block.
        withExistingParent(ModBlocks.BROWN_MOSS_CARPET.getId().getPath(), modLoc("block/brown_moss_carpet"));
        withExistingParent(ModBlocks.BROWN_MOSS_SLAB.getId().getPath(), modLoc("block/brown_moss_slab"));
        withExistingParent(ModBlocks.ROOTED_DIRT_SLAB.getId().getPath(), modLoc("block/rooted_dirt_slab"));
        withExistingParent(ModBlocks.OYSTER_CLUSTER.getId().getPath(), modLoc("block/oyster_cluster"));
        // The oyster cluster above inherits a block model, while the oysters item is a flat sprite
        // drawn from a block texture.
        singleTexture(ModBlocks.OYSTERS.getId().getPath(), mcLoc("item/generated"), "layer0",
                modLoc("block/oysters"));
        withExistingParent(ModBlocks.GILL_BLOCK.getId().getPath(), modLoc("block/gill_block"));
        // Hanging sprouts show as a flat sprite taken from their block texture.
        singleTexture(ModBlocks.HANGING_GLOAM_SPROUTS.getId().getPath(), mcLoc("item/generated"), "layer0",
                modLoc("block/hanging_gloam_sprouts"));
        // Plain generated item models
        basicItem(ModItems.BRAIDED_WEAVE.get());
        // basicItem works out the texture from the item's own registry name, so get() must resolve
        // the registered item when this runs.
        basicItem(ModItems.GORGED_CAP.get());
        // Imitation item renders through builtin/entity.
        getBuilder("imitation")
                .parent(new ModelFile.UncheckedModelFile("builtin/entity"));
        // Vesper Cap item — builtin/entity parent with custom display transforms.
        getBuilder(ModItems.VESPER_CAP.getId().getPath())
                .parent(new ModelFile.UncheckedModelFile("builtin/entity"))
                .transforms()
                // Third person: slight forward tilt.
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND)
                        .rotation(10f, 0f, 0f).translation(0f, -20.68f, -1.65f).scale(0.7f).end()
                .transform(ItemDisplayContext.THIRD_PERSON_LEFT_HAND)
                        .rotation(10f, 0f, 0f).translation(0f, -20.68f, -1.65f).scale(0.7f).end()
                .transform(ItemDisplayContext.GUI)
                        .rotation(20f, 45f, 0f).translation(0f, -7f, 0f).scale(0.45f).end()
                .transform(ItemDisplayContext.GROUND)
                        .translation(0f, -2f, 0f).scale(0.3f).end()
                .transform(ItemDisplayContext.FIXED)
                        .rotation(0f, 180f, 0f).translation(0f, -7f, 0f).scale(0.45f).end()
                .end();
    }
}
