/*
 * Builds the mod's English (en_us) language file during data generation. The NeoForge
 * LanguageProvider base calls addTranslations, which hands off to one private helper per group.
 * Each helper registers key/value pairs through add or through the typed addBlock, addItem,
 * addEntityType and addEffect wrappers. The typed wrappers take the key from the registered
 * object's description id. Most message, GUI, room and bloom keys are literal strings that the
 * code displaying them must request letter for letter. Every helper writes into the one map held
 * by the base class, so a key registered twice anywhere in the file makes the run throw.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.entity.ModEntities;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.item.ModItems;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * Only writes translations and never reads them back. The values are the text that
 * Component.translatable shows for these keys in game. A lookup for a key that has no entry here
 * shows the raw key string instead.
 */
public class ModLanguageProvider extends LanguageProvider {

    /**
     * The namespace and locale passed up decide where the base class writes its output:
     * assets/mycomancy/lang/en_us.json inside the given pack output.
     */
    public ModLanguageProvider(PackOutput output) {
        super(output, "mycomancy", "en_us");
    }

    /**
     * Called by the base class before it saves the file. The base class keeps its entries in a map
     * sorted by key, so the order of the helper calls does not change the output file. The order
     * only decides which call throws when a key is duplicated: the later one.
     */
    @Override
    protected void addTranslations() {
        blocks();
        items();
        entities();
        effects();
        advancements();
        misc();
        tooltips();
        messages();
        rooms();
        screens();
        bloom();

        // Runs after every other group. If a key here matches one added by an earlier helper, this
        // is the call that throws.
        rotAndReserves();
    }

    /**
     * Groups keys by feature instead of by kind: blocks, items, an entity, a bloom action,
     * tooltips, Jade and JEI lines, and chat messages all sit together. Searching the kind-based
     * helpers below will not find these entries.
     */
    private void rotAndReserves() {
        // The field name decides the key, because the key comes from the block's description id.
        // The string is only what players read. So MIRROR_BLOCK can display as "Mould Copy"
        // without any change to its key.
        addBlock(ModBlocks.MIRROR_BLOCK, "Mould Copy");
        addBlock(ModBlocks.GORGED_CAP, "Gorged Cap");
        addItem(ModItems.BRAIDED_WEAVE, "Braided Weave");
        addItem(ModItems.IMITATION, "Imitation");
        addEntityType(ModEntities.MIRROR_DOUBLE, "Mould Double");
        // Uses the same bloom.mycomancy prefix as the stimulus, gate and action names written in
        // bloom, but is registered here.
        add("bloom.mycomancy.mirror_rot", "Mirror rot");
        // The %s is filled from the first format argument. With 6 the tooltip reads "Braided:
        // holds 6 stimuli".
        add("tooltip.mycomancy.weave.braided", "Braided: holds %s stimuli");
        add("tooltip.mycomancy.gorged_cap", "%s ichor");
        add("tooltip.mycomancy.gorged_cap.use", "Throw it on a core, or set it down to keep it");
        // Two placeholders are filled left to right: 120 and 500 give "Ichor: 120 / 500". The
        // wording matches tooltip.mycomancy.caster.reserve, but the two keys are separate entries,
        // so editing one leaves the other unchanged.
        add("mycomancy.jade.gorged_cap", "Ichor: %s / %s");
        // The placeholder is followed directly by a literal "s". An argument of 12 reads "Rots
        // away in 12s".
        add("mycomancy.jade.rots_in", "Rots away in %ss");
        // The JEI description repeats gameplay rules, such as up to four caps per pit and a core
        // taking only what it has room for. Those rules live in other code. This text does not
        // follow them automatically if they change.
        add("jei.mycomancy.info.gorged_cap", "Grown by a Decay Pit next to itself and filled with the ichor of what it digests. Break it to carry the ichor off and set it down anywhere to keep it: a Fungal Core drinks only what it has room for and leaves the rest in the cap. A pit grows up to four, and stops digesting when all of them are full.");
        add("message.mycomancy.mirror.no_ground", "No solid ground to emerge from");
        add("message.mycomancy.mirror.nothing", "Nothing there the rot can copy");
        add("message.mycomancy.mirror.split", "You split in two. Rot yourself again to wake in the double.");
        add("message.mycomancy.mirror.saved", "The body that died was the copy. You wake in the other.");
        // All six miscast messages share "(%s needed, %s held)", filled in argument order. For
        // example, 20 and 5 give "(20 needed, 5 held)". Every caller has to pass the required
        // amount first and the held amount second.
        add("message.mycomancy.miscast.spore_choke", "The strand chokes on itself (%s needed, %s held). Your own spores fill your lungs.");
        add("message.mycomancy.miscast.rootbound", "The strand snaps back (%s needed, %s held) and roots you where you stand.");
        add("message.mycomancy.miscast.bloodlet", "The strand drinks blood for the ichor it lacked (%s needed, %s held).");
        add("message.mycomancy.miscast.sprouting", "The strand spills into the ground (%s needed, %s held). Something sprouts, and you hunger.");
        add("message.mycomancy.miscast.visions", "The strand turns inward (%s needed, %s held). The walls breathe.");
        add("message.mycomancy.miscast.drained", "The strand tears loose (%s needed, %s held) and takes what little you had.");
    }

    /**
     * Each addBlock call resolves the block through get() to read its description id. Every block
     * named here must therefore exist by the time the base class runs addTranslations.
     */
    private void blocks() {
        addBlock(ModBlocks.WOOD_SUBSTRATE, "Wood Substrate");
        addBlock(ModBlocks.GILL_BLOCK, "Gill Block");
        addBlock(ModBlocks.HANGING_GLOAM_SPROUTS, "Hanging Gloam Sprouts");
        addBlock(ModBlocks.BONE_SUBSTRATE, "Bone Substrate");
        addBlock(ModBlocks.MOUNT, "Mushroom Mount");
        addBlock(ModBlocks.OAK_STUMP, "Oak Stump");
        addBlock(ModBlocks.FUNGAL_STUMP, "Fungal Stump");
        addBlock(ModBlocks.EMPTY_CORE, "Empty Core");
        addBlock(ModBlocks.FUNGAL_CORE, "Fungal Core");
        addBlock(ModBlocks.MYCELIAL_TUNNEL, "Mycelial Tunnel");
        addBlock(ModBlocks.ICHOR_GLASS, "Ichor Glass");
        addBlock(ModBlocks.QUICKMUD, "Quickmud");
        addBlock(ModBlocks.SNARE_BULB, "Snare Bulb");
        addBlock(ModBlocks.DECAY_PIT, "Decay Pit");
        // DECAY_PIT_PART gets the same display text as DECAY_PIT, so the player sees one name
        // whichever of the two blocks is named. Both entries are still needed because each block
        // has its own description id. FERMENTER_DUMMY and WALL_OYSTERS below are paired the same
        // way with FERMENTER and OYSTERS.
        addBlock(ModBlocks.DECAY_PIT_PART, "Decay Pit");
        addBlock(ModBlocks.INOCULATED_LOG, "Inoculated Log");
        addBlock(ModBlocks.PORTOBELLO_MUSHROOM_BUD, "Portobello Mushroom Bud");
        addBlock(ModBlocks.ENOKI_MUSHROOM_BUD, "Enoki Mushroom Bud");
        addBlock(ModBlocks.PORTOBELLO_MUSHROOM, "Portobello Mushroom");
        addBlock(ModBlocks.ENOKI_MUSHROOM, "Enoki Mushroom");
        addBlock(ModBlocks.GEASTRUM, "Geastrum");
        addBlock(ModBlocks.SCLEROTIA, "Sclerotia");
        addBlock(ModBlocks.CULTURE_JAR, "Culture Jar");
        addBlock(ModBlocks.BLOOM_NODE, "Bloom Node");
        addBlock(ModBlocks.DREAM_VOLVA, "Dream Volva");
        // A literal tooltip key, not one derived from the block's description id. Unlike the lore
        // keys in tooltips, it stays fixed if the block's registry name changes.
        add("tooltip.mycomancy.dream_volva", "Stand inside to dream through one of your thralls");
        addBlock(ModBlocks.BLOOM_SPIKE, "Bloom Spike");
        addBlock(ModBlocks.ERGOT_WHEAT, "Ergot Wheat");
        addBlock(ModBlocks.VIOLET_ROOT, "Violet Root");
        addBlock(ModBlocks.FERMENTER, "Fermenting Station");
        addBlock(ModBlocks.FERMENTER_DUMMY, "Fermenting Station");
        addBlock(ModBlocks.FRUITING_BODY, "Fruiting Body");

        addBlock(ModBlocks.PLASMODIUM, "Plasmodium");
        addBlock(ModBlocks.DENSE_HYPHAE, "Dense Hyphae");
        addBlock(ModBlocks.LAZULINA, "Lazulina");
        addBlock(ModBlocks.BUDDING_LAZULINA, "Budding Lazulina");
        addBlock(ModBlocks.LUMINESCENT_ROOTED_DIRT, "Luminescent Rooted Dirt");
        addBlock(ModBlocks.ICHOR_TANK, "Ichor Tank");
        addBlock(ModBlocks.ICHOR_SEEP, "Ichor Seep");

        addBlock(ModBlocks.INOCULATION_SPIKE, "Inoculation Spike");

        addBlock(ModBlocks.INFECTED_FARMLAND, "Infected Farmland");

        addBlock(ModBlocks.BROWN_MOSS, "Brown Moss");
        addBlock(ModBlocks.BROWN_MOSS_CARPET, "Brown Moss Carpet");
        addBlock(ModBlocks.BROWN_MOSS_SLAB, "Brown Moss Slab");
        addBlock(ModBlocks.ROOTED_DIRT_SLAB, "Rooted Dirt Slab");
        addBlock(ModBlocks.OYSTER_CLUSTER, "Oyster Mushroom Cluster");
        addBlock(ModBlocks.OYSTERS, "Oyster Mushroom");
        addBlock(ModBlocks.WALL_OYSTERS, "Oyster Mushroom");
    }

    /**
     * Helmet, leggings and boots all display "Armor Root", while the chestplate displays
     * "Corruption Node". That is the name used by the corruption_node_collected advancement and by
     * the chestplate's lore line in tooltips.
     */
    private void items() {
        addItem(ModItems.WOOD_FUNGAL_HELMET, "Armor Root");
        addItem(ModItems.WOOD_FUNGAL_CHESTPLATE, "Corruption Node");
        addItem(ModItems.WOOD_FUNGAL_LEGGINGS, "Armor Root");
        addItem(ModItems.WOOD_FUNGAL_BOOTS, "Armor Root");
        addItem(ModItems.SPORE_PRINT, "Spore Print");
        addItem(ModItems.BROODFANG, "Broodfang");
        addItem(ModItems.FOXFIRE_CAP, "Foxfire Cap");
        addItem(ModItems.SCALYCAP, "Scalycap");
        addItem(ModItems.WEAVE, "Weave");
        // An enchantment name registered as a literal key, since none of the typed item helpers
        // apply to it. It has to be kept in step by hand with whatever refers to it.
        add("enchantment.mycomancy.reservoir", "Reservoir");
        addItem(ModItems.POLYMORPHIC_SPORE, "Polymorphic Spore");
        addItem(ModItems.ROOT_CLAW, "Root Claw");
        addItem(ModItems.VESPER_CAP, "Vesper Cap");

        addItem(ModItems.YEAST, "Yeast");
        addItem(ModItems.SUGAR_DENSE_BEETROOT, "Sugar-Dense Beetroot");
        addItem(ModItems.DREAM_MASH, "Dream Mash");
        addItem(ModItems.ERGOT_BREAD, "Ergot Bread");
        addItem(ModItems.SPORE_SAMPLE, "Spore Sample");
        addItem(ModItems.SHOULDER_BUDDY_SPAWN_EGG, "Shoulder Buddy Spawn Egg");
        addItem(ModItems.MUTATED_STRAND_SPORE, "Mutated Strand Spore");
        addItem(ModItems.VIOLET_TINCTURE, "Violet Tincture");
        addItem(ModItems.DERELIC_JOURNAL, "Derelic Journal");

    }

    /**
     * addEntityType reads each entity type's description id. This list is not every entity of the
     * mod: MIRROR_DOUBLE is named in rotAndReserves.
     */
    private void entities() {
        addEntityType(ModEntities.POSSESSED_BODY, "Vacated Body");
        addEntityType(ModEntities.SHOULDER_BUDDY, "Shoulder Buddy");
        addEntityType(ModEntities.RISING_BLOCK, "Rising Block");
    }

    /**
     * addEffect writes the effect's own name. The three potion item names for the antifungal
     * potion are registered separately in misc, because potion items use a different key pattern.
     */
    private void effects() {
        addEffect(ModEffects.ICHOR_SURGE, "Ichor Surge");
        addEffect(ModEffects.ICHOR_LOCK, "Ichor Lock");
        addEffect(ModEffects.HALLUCINATING, "Hallucinating");
        addEffect(ModEffects.ROOT_SENSE, "Root Sense");
        addEffect(ModEffects.ANTIFUNGAL, "Antifungal");
    }

    /**
     * Each advancement id appears twice, once with .title and once with .description. The
     * advancement definitions have to refer to exactly these strings.
     */
    private void advancements() {
        add("advancement.mycomancy.first_mushroom.title", "A Curious Growth");
        add("advancement.mycomancy.first_mushroom.description", "Pick up a brown or red mushroom. It has to start somewhere.");
        add("advancement.mycomancy.oak_stump_conversion.title", "First Inoculation");
        add("advancement.mycomancy.oak_stump_conversion.description", "Combine a mushroom and paper and apply it to an oak stump found in forest");

        add("advancement.mycomancy.fungal_core_created.title", "Born again");
        add("advancement.mycomancy.fungal_core_created.description", "Inoculate the empty core with a mutated strand.");

        // Room advancements
        add("advancement.mycomancy.first_room_built.title",        "Roots of the Colony");
        // Room advancements are named room_<room id>, using the same ids as the room keys in
        // rooms(). For example, room_decay_pit pairs with room.mycomancy.decay_pit.
        // first_room_built is the only room advancement without a matching room.
        add("advancement.mycomancy.first_room_built.description",  "Build your first room and expand the network.");
        add("advancement.mycomancy.room_sanctum.title",            "Crouch to go down");
        add("advancement.mycomancy.room_sanctum.description",      "Grow the first chamber from the colony's core.");
        add("advancement.mycomancy.room_decay_pit.title",          "What Goes In...");
        add("advancement.mycomancy.room_decay_pit.description",    "Build a Decay Pit to process organic matter.");
        add("advancement.mycomancy.room_log_room.title",           "Snake in my boot");
        add("advancement.mycomancy.room_log_room.description",     "Offer logs to the colony and let it feed you back.");
        add("advancement.mycomancy.room_growth_corridor.title",    "The Growth Corridor");
        add("advancement.mycomancy.room_growth_corridor.description", "Build a Growth Corridor to cultivate mutated crops.");
        add("advancement.mycomancy.room_ichor_vault.title",        "Bigger tank");
        add("advancement.mycomancy.room_ichor_vault.description",  "Grow an Ichor Vault into the Nexus to expand your Ichor storage.");
        add("advancement.mycomancy.room_drip_room.title",          "Crying Ichor");
        add("advancement.mycomancy.room_drip_room.description",    "Build a Drip Room and feel the colony feed you directly.");
        add("advancement.mycomancy.room_hyphae_nexus.title",       "The Hyphae Nexus");
        add("advancement.mycomancy.room_hyphae_nexus.description", "Build the Hyphae Nexus and unlock the colony's true potential.");
        add("advancement.mycomancy.room_inoculation_chamber.title",    "The Inoculation Chamber");
        add("advancement.mycomancy.room_inoculation_chamber.description", "Build an Inoculation Chamber and bind creatures to the colony.");
        add("advancement.mycomancy.room_glow_grotto.title", "Shine Bright");
        add("advancement.mycomancy.room_glow_grotto.description", "Give the colony a sample of bioluminescence.");
        add("advancement.mycomancy.room_snare_room.title", "Teach a colony how to fish");
        add("advancement.mycomancy.room_snare_room.description", "Build a Snare Room.");
        add("advancement.mycomancy.room_dreaming_hollow.title", "A Spare Body");
        add("advancement.mycomancy.room_dreaming_hollow.description", "Build a Dreaming Hollow.");
        add("advancement.mycomancy.room_bloom_chamber.title", "The Bloom Chamber");
        add("advancement.mycomancy.room_bloom_chamber.description", "Experience separation");
        add("advancement.mycomancy.room_sclerotia_room.title", "Pack Light");
        add("advancement.mycomancy.room_sclerotia_room.description", "Grow a Sclerotia Room and carry your shelter with you.");
        add("advancement.mycomancy.corruption_node_collected.title", "Bonded");
        add("advancement.mycomancy.corruption_node_collected.description", "Grow a Corruption Node and let it take hold.");
        add("advancement.mycomancy.bone_substrate_made.title", "Bare bones");
        add("advancement.mycomancy.bone_substrate_made.description", "Prepare a bone substrate to cultivate advanced fungus.");
        add("advancement.mycomancy.foxfire_cap_collected.title", "Fox Fire");
        add("advancement.mycomancy.foxfire_cap_collected.description", "Recover a Fox Fire Cap from deep in a ruined city.");
        add("advancement.mycomancy.broodfang_collected.title", "Under My Skin");
        add("advancement.mycomancy.broodfang_collected.description", "Obtain a Broodfang.");
        add("advancement.mycomancy.first_possession.title", "Borrowed Flesh");
        add("advancement.mycomancy.first_possession.description", "Through a Broodfang, strike a baby undead and take it. The Possess block is yours to weave.");
        add("advancement.mycomancy.violet_root_collected.title", "Purple Mold");
        add("advancement.mycomancy.violet_root_collected.description", "Harvest a Violet Root from an infested carrot patch.");
        add("advancement.mycomancy.ergot_wheat_collected.title", "Witch !");
        add("advancement.mycomancy.ergot_wheat_collected.description", "Collect a stalk of fungus-infested wheat.");
        add("advancement.mycomancy.dream_mash_obtained.title", "Lucid Strange Dream");
        add("advancement.mycomancy.dream_mash_obtained.description", "Ferment ergot into dream mash.");
    }

    private void misc() {
        add("itemGroup.mycomancy", "Mycomancy");
        // Key bindings
        add("key.categories.mycomancy", "Mycomancy");
        // key.categories.mycomancy is the heading for the mod's key bindings, and
        // key.mycomancy.bloom_cast is the name of one binding. The binding's registration has to
        // use these same strings.
        add("key.mycomancy.bloom_cast", "Bloom Cast");
        // GUI Keys
        add("gui.mycomancy.armor_socket", "Fungal Sockets");
        add("gui.mycomancy.fungal_core", "Fungal Core");
        add("gui.mycomancy.fungal_core.construct", "Construct");
        // A literal key in the block namespace with a suffix. It is not a block name. Its text
        // matches gui.mycomancy.fermenter.input, but the two are separate entries.
        add("block.mycomancy.fermenter.side", "Input");
        add("gui.mycomancy.fermenter.input", "Input");
        // Vanilla names potion items with the pattern item.minecraft.<potion kind>.effect.<potion
        // name>. These three keys therefore sit in the minecraft namespace, and their last segment
        // has to match the name the potion is registered under.
        add("item.minecraft.potion.effect.antifungal", "Antifungal Potion");
        add("item.minecraft.splash_potion.effect.antifungal", "Splash Antifungal Potion");
        add("item.minecraft.lingering_potion.effect.antifungal", "Lingering Antifungal Potion");
        add("gui.mycomancy.derelic_journal.title", "Derelic Journal");
        add("gui.mycomancy.derelic_journal.back", "< Back");
        // These follow the config.jade.plugin_<namespace>.<path> pattern Jade uses for the labels
        // of a plugin's options. The last segment has to equal the path of the matching Jade
        // plugin id.
        add("config.jade.plugin_mycomancy.thrall_owner", "Thrall Owner");
        add("config.jade.plugin_mycomancy.substrate_growth", "Substrate Growth");
        add("config.jade.plugin_mycomancy.temporary", "Rotting Growths");
        add("config.jade.plugin_mycomancy.gorged_cap", "Gorged Cap Ichor");
        add("message.mycomancy.fruiting_body.away", "Your own body has to walk into it.");
        add("mycomancy.jade.thrall_owner", "Owner: %s");
        add("growth.mycomancy.darkness", "Darkness, light %s or less");
        add("growth.mycomancy.water", "Water within %s blocks");
        add("growth.mycomancy.below", "Deep, at Y %s or lower");
        add("growth.mycomancy.in_colony", "Inside the colony");
        // Three placeholders filled in order. The arguments 4, a block's name and 8 read "4 <name>
        // within 8 blocks".
        add("growth.mycomancy.blocks_near", "%s %s within %s blocks");
        add("growth.mycomancy.host", "A living passive host within %s blocks");
        add("growth.mycomancy.gorged_cap", "A full gorged cap within %s blocks. consumed by the craft");
        add("growth.mycomancy.stalled", "Stalled, needs: %s");
        // The doubled percent sign outputs one literal "%", while a single "%" would be read as
        // the start of a format specifier. An argument of 42 shows "Growing 42%".
        add("growth.mycomancy.growing", "Growing %s%%");
        add("jei.mycomancy.substrate", "Substrate Growing");
        // The placeholder carries the number of minutes. 5 reads "Grows in 5 min of the right
        // conditions:".
        add("jei.mycomancy.substrate.time", "Grows in %s min of the right conditions:");

        // subtitles
        add("subtitles.mycomancy.fungal_core.build", "Colony burrows");
        // Subtitle keys are the text shown for sounds when subtitles are on. The sound definitions
        // have to name these exact keys.
        add("subtitles.mycomancy.fungal_core.heartbeat", "Colony pulses");
        add("subtitles.mycomancy.fungal_core.foreign_object", "Foreign object detected");
        add("subtitles.mycomancy.bloom.possess", "Something takes hold");
        add("subtitles.mycomancy.bloom.release", "Something lets go");
        add("subtitles.mycomancy.vesper_cap.cast", "Vesper Cap swings");
        add("subtitles.mycomancy.vesper_cap.swing", "Vesper Cap whooshes");
    }

    /**
     * Tooltip lines. In several of them, leading or trailing spaces are part of the stored value,
     * so the spacing below is deliberate text, not formatting of the source.
     */
    private void tooltips() {
        // The three climate labels are each padded to 13 characters before the value, and the
        // three strand labels at 263 to 265 are padded to the same 13. Changing one label's length
        // breaks that shared width.
        add("tooltip.mycomancy.climate.temperature", "Temperature  %s");
        add("tooltip.mycomancy.climate.humidity", "Humidity     %s");
        add("tooltip.mycomancy.climate.depth", "Depth        Y=%s");
        add("tooltip.mycomancy.sclerotia.dormant", "Dormant, it will grow a small shelter");
        add("tooltip.mycomancy.sclerotia.packed", "Holds %s blocks and %s creatures");
        add("tooltip.mycomancy.mutated_blend", "Mutated Blend");
        add("tooltip.mycomancy.strand.depth", "Colony depth %s");
        add("tooltip.mycomancy.strand.cost", "Room cost    %s");
        add("tooltip.mycomancy.strand.speed", "Growth speed %s");
        add("tooltip.mycomancy.plasmodium", "A spreading membrane of living mycelium.");
        add("tooltip.mycomancy.plasmodium.cycle", "Right-click (empty hand) to cycle mode.");
        // Each plasmodium mode has a label key and a .desc key. The label keeps two spaces on each
        // side as part of its text.
        add("tooltip.mycomancy.plasmodium.traversal", "  Traversal  ");
        add("tooltip.mycomancy.plasmodium.traversal.desc", "Passive network connector");
        add("tooltip.mycomancy.plasmodium.input", "  Input  ");
        add("tooltip.mycomancy.plasmodium.input.desc", "Absorbs nearby items, mobs and containers");
        add("tooltip.mycomancy.plasmodium.output", "  Output  ");
        add("tooltip.mycomancy.plasmodium.output.desc", "Receives transport, deposits into containers");
        add("tooltip.mycomancy.bloom_node.creative", "Creative only.");
        add("tooltip.mycomancy.bloom_node.writes", "Writes strands onto a %s.");
        // Bloom Weave
        add("tooltip.mycomancy.weave.blank", "Blank");
        // Same wording as mycomancy.jade.gorged_cap. With 40 and 100 it reads "Ichor: 40 / 100".
        add("tooltip.mycomancy.caster.reserve", "Ichor: %s / %s");

        add("tooltip.mycomancy.weave.socket", "Socket it into a %s to change its behaviour.");
        add("tooltip.mycomancy.poison_resistance", "Grants resistance to poison.");
        add("tooltip.mycomancy.when_socketed", "When socketed:");
        add("tooltip.mycomancy.sealed_weave", "Sealed weave:");
        // The leading space is stored in the value. An argument of 50 gives " +50 Ichor reserve",
        // indented after whatever precedes it.
        add("tooltip.mycomancy.ichor_reserve", " +%s Ichor reserve");
        add("tooltip.mycomancy.scalycap.socketed", "Apply it's enchantments to the Corruption Node");

        // Lore lines
        lore(ModBlocks.FUNGAL_CORE.get().getDescriptionId(),
                "The colony's anchor. Binds to its keeper and claims the surrounding earth.");
        // Each lore key is taken from the object's own description id, so renaming a registry
        // entry moves its lore key with it.
        lore(ModBlocks.FUNGAL_STUMP.get().getDescriptionId(),
                "Spores gather in its hollows.");

        // lore appends ".lore" to the description id. A description id of
        // item.mycomancy.broodfang, for instance, would yield item.mycomancy.broodfang.lore. As
        // with the typed helpers, get() requires the item to be registered when this runs.
        lore(ModItems.BROODFANG.get().getDescriptionId(),
                "A sealed weave. Strike the young of the dead, and it takes them.");
        lore(ModItems.FOXFIRE_CAP.get().getDescriptionId(),
                "A bioluminescent cap whose cold light endures long after harvest.");
        lore(ModItems.SCALYCAP.get().getDescriptionId(),
                "Its scales drinks enchantment, and share it with whatever it is rooted in.");
        lore(ModItems.POLYMORPHIC_SPORE.get().getDescriptionId(),
                "Adapts to any mushroom strain. Use in a Culture Jar to double any culture.");
        lore(ModBlocks.GEASTRUM.get().getDescriptionId(),
                "An earthstar bloom hollowed into a chest. Something still stirs inside.");
        // The two string literals are joined into one value, so the lore is a single entry, not
        // two lines.
        lore(ModBlocks.SCLEROTIA.get().getDescriptionId(),
                "A dormant knot of mycelium. Break it, or sneak and use it, "
                        + "and it folds everything around it inside.");
        lore(ModBlocks.MYCELIAL_TUNNEL.get().getDescriptionId(),
                "Sneak to descend through the root. or right click from under it to ascend");
        lore(ModItems.WOOD_FUNGAL_CHESTPLATE.get().getDescriptionId(),
                "A very potent parasitic strand. It will grow and stay with you even after death.");
        lore(ModBlocks.FRUITING_BODY.get().getDescriptionId(),
                "A fungal growth bearing a body, you may take hold of it's conscience but only deep rooted item will follow");
        lore(ModBlocks.ERGOT_WHEAT.get().getDescriptionId(),
                "Wheat claimed by fungus. Inedible as is");
        lore(ModItems.VIOLET_TINCTURE.get().getDescriptionId(),
                "Attune your senses to the network letting you see nearby movement");
        lore(ModItems.VESPER_CAP.get().getDescriptionId(),
                "A censer grown around its own ichor. Weave a strand into it at a Bloom Node.");

    }

    /**
     * Builds a lore key by appending ".lore" to whatever id it is given, with no check on the id.
     * Calling it twice for the same object throws through add's duplicate check.
     */
    private void lore(String descriptionId, String text) {
        add(descriptionId + ".lore", text);
    }

    /**
     * Chat and status messages, grouped by the feature that sends them. The %s slots are filled
     * left to right from the arguments the sender supplies.
     */
    private void messages() {
        // Fungal Core
        add("message.mycomancy.core.not_owner", "The network does not recognize you.");

        // Five sclerotia refusals, each a fixed sentence with no placeholders. The sender picks a
        // key by reason and passes no arguments.
        add("message.mycomancy.sclerotia.no_room",
                "There is no room for it to unfold here.");
        add("message.mycomancy.sclerotia.blocked",
                "Something living stands where it would unfold.");
        add("message.mycomancy.sclerotia.protected",
                "This ground refuses it.");
        add("message.mycomancy.sclerotia.too_big",
                "Too much to fold away, lighten what stands around it.");
        add("message.mycomancy.sclerotia.unreadable",
                "What the sclerotia holds can't unfold in this world.");

        add("message.mycomancy.core.rejected", "A fungal network already pulses nearby. The strand was rejected.");
        add("message.mycomancy.core.foreign_object", "Foreign object detected in the network.");
        // Thrall
        add("message.mycomancy.thrall.recall_no_ichor", "Not enough ichor to recall.");
        // One placeholder, in the position where a thrall's name reads naturally. For example,
        // "Moss" gives "Moss does not answer."
        add("message.mycomancy.thrall.lost","%s does not answer. The thread to it is gone.");
        // Two placeholders filled in order: the first where the thrall is named, the second after
        // "at" for the place it regrows.
        add("message.mycomancy.thrall.rebirth_bound","%s will regrow at %s.");
        add("message.mycomancy.thrall.rebirth_gone","The fruiting body %s was bound to is gone, and the thread with it.");
        add("message.mycomancy.thrall.rebirth_cramped","There is no room around %s to regrow a body.");
        add("message.mycomancy.thrall.recall_failed", "Recall failed: cross-dimension error.");
        // The cap is filled in first, then the current count: 3 and 3 give "You cannot control
        // more than 3 thralls. Current: 3."
        add("message.mycomancy.thrall.limit",
                "You cannot control more than %s thralls. Current: %s.");
        // bloom blocks
        add("message.mycomancy.bloom.dry",
                "Not enough ichor: %s needed, %s left.");
        // The cost comes first, then what remains: 15 and 4 read "Not enough ichor: 15 needed, 4
        // left."
        add("message.mycomancy.bloom.nowhere",
                "Nowhere to redirect it");
        // possession
        add("message.mycomancy.possession.taken",
                "Something else already has hold of it.");
        add("message.mycomancy.possession.refused",
                "It will not answer to you.");
        add("message.mycomancy.possess.nothing",
                "The strand closes on nothing that lives.");
        // hallucinations
        add("message.mycomancy.hallucination.0", "Something is watching...");
        // The hallucination keys are numbered 0 to 9 with no gaps. A key built from any number
        // outside that range has no text here and would show as the raw key.
        add("message.mycomancy.hallucination.1", "Did that move?");
        add("message.mycomancy.hallucination.2", "You're not alone");
        add("message.mycomancy.hallucination.3", "The spores are speaking");
        add("message.mycomancy.hallucination.4", "Just your imagination...");
        add("message.mycomancy.hallucination.5", "Turn around.");
        add("message.mycomancy.hallucination.6", "The mycelium whispers");
        add("message.mycomancy.hallucination.7", "Don't look down");
        add("message.mycomancy.hallucination.8", "They were right there");
        add("message.mycomancy.hallucination.9", "Can you hear that?");
    }

    /**
     * Room keys follow room.mycomancy.<id> with .name, .blurb and numbered .map.N suffixes. Not
     * every room has all of them: ichor_vault and grand_chamber have no map lines, glow_grotto and
     * spore_crypt have only map.0, spore_crypt has no blurb, and only the generic room adds
     * map_name.
     */
    private void rooms() {
        // ── Sanctum ──────────────────────────────────────────────────────
        add("room.mycomancy.sanctum.name",    "Sanctum");
        // The map text is stored as separate numbered keys, map.0 and map.1, rather than as one
        // string with a line break. Each is a short line of its own.
        add("room.mycomancy.sanctum.blurb",   "The core needs to bury deeper");
        add("room.mycomancy.sanctum.map.0",   "Core residence");
        add("room.mycomancy.sanctum.map.1",   "and entry shaft");

        // ── Log Room ─────────────────────────────────────────────────────
        add("room.mycomancy.log_room.name",   "Log Room");
        add("room.mycomancy.log_room.blurb",  "Let the colony feed you back");
        add("room.mycomancy.log_room.map.0",  "Cultivates");
        add("room.mycomancy.log_room.map.1",  "inoculated logs");

        // ── Growth Corridor ───────────────────────────────────────────────
        add("room.mycomancy.growth_corridor.name",  "Growth Corridor");
        add("room.mycomancy.growth_corridor.blurb", "Cultivation beds for infected crops");
        add("room.mycomancy.growth_corridor.map.0", "Corridor filled with");
        add("room.mycomancy.growth_corridor.map.1", "Infected farmland");

        // ── Ichor Vault ───────────────────────────────────────────────────
        add("room.mycomancy.ichor_vault.name",   "Ichor Vault");
        // No map keys follow for this room, unlike most others.
        add("room.mycomancy.ichor_vault.blurb",  "Grows two tanks into the Nexus, raising Ichor capacity");

        // ── Drip Room ─────────────────────────────────────────────────────
        add("room.mycomancy.drip_room.name",   "Drip Room");
        add("room.mycomancy.drip_room.blurb",  "Amber drips that repair fungal gear");
        add("room.mycomancy.drip_room.map.0",  "Passively drips");
        add("room.mycomancy.drip_room.map.1",  "ichor over time");

        // ── Hyphae Nexus ──────────────────────────────────────────────────
        add("room.mycomancy.hyphae_nexus.name",  "Hyphae Nexus");
        add("room.mycomancy.hyphae_nexus.blurb", "Raise the sanctum");
        add("room.mycomancy.hyphae_nexus.map.0", "The sanctum risen");
        add("room.mycomancy.hyphae_nexus.map.1", "ringed in ichor");

        // ── Decay Pit ─────────────────────────────────────────────────────
        add("room.mycomancy.decay_pit.name",  "Decay Pit");
        add("room.mycomancy.decay_pit.blurb", "Rot to feed the colony");
        add("room.mycomancy.decay_pit.map.0", "Slowly digest");
        add("room.mycomancy.decay_pit.map.1", "creatures");

        // ── Inoculation Chamber ───────────────────────────────────────────
        add("room.mycomancy.inoculation_chamber.name",  "Inoculation Chamber");
        add("room.mycomancy.inoculation_chamber.blurb", "Inoculate creatures into thralls");
        add("room.mycomancy.inoculation_chamber.map.0", "Converts possessed");
        add("room.mycomancy.inoculation_chamber.map.1", "mobs into thralls");

        // ── Bloom chamber ───────────────────────────────────────────
        add("room.mycomancy.bloom_chamber.name",  "Bloom Chamber");
        add("room.mycomancy.bloom_chamber.blurb", "Weaves specialisations into the corruption node");
        add("room.mycomancy.bloom_chamber.map.0", "Weave strand");
        add("room.mycomancy.bloom_chamber.map.1", "and experiment");

        // ── Glow grotto ───────────────────────────────────────────────
        add("room.mycomancy.glow_grotto.name",  "Glow Grotto");
        add("room.mycomancy.glow_grotto.blurb", "Cultivation cave carpeted with bioluminescent mushrooms");
        add("room.mycomancy.glow_grotto.map.0", "Bioluminescent cave");

        // ── Dreaming Hollow ───────────────────────────────────────────
        add("room.mycomancy.dreaming_hollow.name", "Dreaming Hollow");
        add("room.mycomancy.dreaming_hollow.blurb", "A volva to sleep in while a thrall works with your hands");
        add("room.mycomancy.dreaming_hollow.map.0", "Dream through");
        add("room.mycomancy.dreaming_hollow.map.1", "your thralls");

        // ── Snare Room ────────────────────────────────────────────────
        add("room.mycomancy.snare_room.name", "Snare Room");
        add("room.mycomancy.snare_room.blurb", "Holding cells fed by patches of false mud on the surface");
        add("room.mycomancy.snare_room.map.0", "Holds creatures");
        add("room.mycomancy.snare_room.map.1", "taken from above");

        // ── Sclerotia Room ────────────────────────────────────────────
        add("room.mycomancy.sclerotia_room.name", "Sclerotia Room");
        add("room.mycomancy.sclerotia_room.blurb", "Grows a dormant shelter you can fold up and carry away");
        add("room.mycomancy.sclerotia_room.map.0", "A shelter grown");
        add("room.mycomancy.sclerotia_room.map.1", "to be carried off");

        // ── Spore Crypt ──────────────────────────────────────────────────
        add("room.mycomancy.spore_crypt.name",          "Spore Crypt");
        // Only a name and one map line. There is no blurb key for this room.
        add("room.mycomancy.spore_crypt.map.0",         "Foreign object");

        // ── Generic room ────────────────────────────────────────
        add("room.mycomancy.room.name",      "Room");
        add("room.mycomancy.room.blurb",     "Domain expansion");
        // map_name exists only for the generic room. No other room in this group defines it.
        add("room.mycomancy.room.map_name",  "Chamber");
        add("room.mycomancy.room.map.0",     "Core network");
        add("room.mycomancy.room.map.1",     "hub chamber");

        // ── Grand Chamber ──────────────────────────────────────────────────────
        add("room.mycomancy.grand_chamber.name",  "Grand Chamber");
        add("room.mycomancy.grand_chamber.blurb", "Vast underground chamber");
    }

    /**
     * Screen labels. Most are fixed words or short phrases. The ones with %s take counts, costs,
     * names or distances supplied by the screen code.
     */
    private void screens() {
        // generic
        add("gui.mycomancy.back",                       "◂  Back");

        // fungal core screen
        add("gui.mycomancy.fungal_core.expand",         "▸  Expand");
        // The arrow, diamond, heart and dot characters are ordinary characters in the values, not
        // formatting codes. They are copied as-is into the JSON.
        add("gui.mycomancy.fungal_core.thralls",        "♦  Thralls");
        add("gui.mycomancy.fungal_core.ichor",         "Ichor");
        add("gui.mycomancy.fungal_core.ichor_cost",    "%s Ichor");
        add("gui.mycomancy.fungal_core.expanding",      "Network expanding");
        add("gui.mycomancy.fungal_core.distance",       "Dist   ~%s");
        add("gui.mycomancy.fungal_core.reconstruct",    "Reconstruct (%s)");
        add("gui.mycomancy.fungal_core.collapse",        "Collapse");
        // "Sure?" is stored under two keys, this one and gui.mycomancy.thralls.abandon_confirm.
        // Editing one does not change the other.
        add("gui.mycomancy.fungal_core.collapse_confirm", "Sure?");
        add("gui.mycomancy.fungal_core.collapse_strands", "Rooms past it would be cut off from the colony");
        // Split across .0 and .1 keys like the room map lines, so the phrase is shown as two
        // separate pieces of text.
        add("gui.mycomancy.fungal_core.fixed.0",        "Not");
        add("gui.mycomancy.fungal_core.fixed.1",        "reconstructable");
        add("gui.mycomancy.fungal_core.select.0",       "Select a");
        add("gui.mycomancy.fungal_core.select.1",       "room node");
        add("gui.mycomancy.fungal_core.no_site",        "No space");
        add("gui.mycomancy.fungal_core.free",           "Free");
        add("gui.mycomancy.fungal_core.place.0",        "Pick a glowing spot");
        add("gui.mycomancy.fungal_core.place.1",        "to grow the room at");

        // thralls screen
        add("gui.mycomancy.thralls",                    "Colony Thralls");
        add("gui.mycomancy.volva", "Dream Volva");
        add("gui.mycomancy.volva.none", "No thrall answers the volva");
        add("gui.mycomancy.volva.dream", "Dream");
        // Five fixed state words, each under its own reach suffix, none with placeholders.
        add("gui.mycomancy.volva.reach.awake","awake");
        add("gui.mycomancy.volva.reach.dormant","dormant");
        add("gui.mycomancy.volva.reach.elsewhere","another world");
        add("gui.mycomancy.volva.reach.taken", "taken");
        add("gui.mycomancy.volva.reach.dead", "dead");
        add("gui.mycomancy.volva.regrow", "Regrow");
        add("gui.mycomancy.volva.regrow_cost", "%s Ichor to regrow");
        // Two placeholders in order: 14 and 20 read "♥ 14/20". health_unknown keeps only one
        // placeholder, after the question mark.
        add("gui.mycomancy.volva.health", "♥ %s/%s");
        add("gui.mycomancy.volva.health_unknown", "♥ ?/%s");
        add("gui.mycomancy.volva.distance", "%s blocks away");
        add("gui.mycomancy.volva.far", "out of sight");
        add("gui.mycomancy.thrall_hands.wake", "Wake up");
        add("gui.mycomancy.thrall_hands.none", "No other thralls");
        add("container.mycomancy.thrall_pack", "%s's Pack");
        add("message.mycomancy.volva.occupied", "Someone is already dreaming in it.");
        // Positional specifiers let the text use the arguments in reverse order. With arguments 30
        // and a thrall named "Moss", it reads "Regrowing Moss needs 30 ichor." So the cost still
        // has to be passed first, as with regrow_cost above.
        add("message.mycomancy.volva.no_ichor_regrow", "Regrowing %2$s needs %1$s ichor.");
        add("message.mycomancy.volva.elsewhere", "%s is in another world, out of the volva's reach.");
        add("message.mycomancy.volva.refused", "%s will not take you.");
        // Two placeholders filled in order, separated by a middle dot: the first where a thrall is
        // named, the second before "to wake".
        add("message.mycomancy.volva.dreaming", "Dreaming through %s · %s to wake");
        add("gui.mycomancy.thralls.count",              "Thralls");
        add("gui.mycomancy.thralls.none",               "No active thralls");
        add("gui.mycomancy.thralls.recall",             "Recall (%s)");
        add("gui.mycomancy.thralls.abandon",            "Abandon");
        add("gui.mycomancy.thralls.abandon_confirm",    "Sure?");
        add("gui.mycomancy.thralls.working", "Working");
        add("gui.mycomancy.thralls.dead", "Dead");
        add("gui.mycomancy.fruiting_body.none", "No other fruiting bodies");
        add("gui.mycomancy.fruiting_body.eject", "Eject stored items");

        //bloom node
        add("gui.mycomancy.bloom_node.weave", "Weave");
        add("gui.mycomancy.bloom_node.name", "Weave name");
        add("gui.mycomancy.bloom_node.name_hint", "Name this weave");
        add("gui.mycomancy.bloom_node.no_weave", "Place a weave to write into");
        add("gui.mycomancy.bloom_node.too_many_stimuli", "Too many stimuli for this weave");
        add("gui.mycomancy.bloom_node.strand_too_long", "A strand holds at most %s blocks");
        add("gui.mycomancy.bloom_node.wrong_stimuli", "This holds stimuli it can't answer to");
        add("gui.mycomancy.bloom_node.sealed", "This weave is sealed");
        add("gui.mycomancy.bloom_node.unknown_blocks", "You don't know every block on this weave");
    }

    /**
     * Bloom block names use bloom.mycomancy.<id>. The gate, anchor and targeting families each
     * have a heading key ending in an ellipsis plus dotted variants, so "if" and "if.undead" are
     * separate entries.
     */
    private void bloom() {
        // Stimuli
        add("bloom.mycomancy.when_damage_taken", "When damaged");
        add("bloom.mycomancy.when_striking",    "When striking");
        add("bloom.mycomancy.when_low_health", "When health low");
        add("bloom.mycomancy.when_sneaking", "When sneaking");
        add("bloom.mycomancy.when_pressed", "When pressed");
        // A separate key for the case where a key name is known. Its %s takes the key's name,
        // while when_pressed has no placeholder.
        add("bloom.mycomancy.when_pressed.key", "When %s pressed");
        add("bloom.mycomancy.on_cast", "On cast");
        add("bloom.mycomancy.while_using", "While using");
        // Gates
        add("bloom.mycomancy.if",       "If …");
        add("bloom.mycomancy.if.undead",   "If undead");
        add("bloom.mycomancy.if.sneaking",   "If sneaking");
        add("bloom.mycomancy.if.adult",      "If adult");
        add("bloom.mycomancy.if.block",      "If block");
        add("bloom.mycomancy.if.player",     "If player");
        // Anchor
        add("bloom.mycomancy.at", "At …");
        add("bloom.mycomancy.at.self", "At self");
        add("bloom.mycomancy.at.gaze", "At its gaze");
        add("bloom.mycomancy.at.last_foe", "At its last foe");
        add("bloom.mycomancy.at.below", "At its feet");
        add("bloom.mycomancy.at.marked", "At marked");
        // Listed with the anchors but written without the "at." prefix, so its key is
        // bloom.mycomancy.around_it.
        add("bloom.mycomancy.around_it", "Around it");
        // Targeting
        add("bloom.mycomancy.only",      "Only …");
        add("bloom.mycomancy.only.nearest",  "Only nearest");
        add("bloom.mycomancy.only.farthest",     "Only farthest");
        add("bloom.mycomancy.only.weakest",   "Only weakest");
        add("bloom.mycomancy.only.strongest", "Only strongest");
        add("bloom.mycomancy.only.random", "Only one at random");
        // Trap
        add("bloom.mycomancy.set_trap", "Set a trap");
        // Actions
        add("bloom.mycomancy.spore_cloud", "Spore cloud");
        add("bloom.mycomancy.call_thrall", "Call thralls");
        add("bloom.mycomancy.extend_mycelium", "Extend mycelium");
        add("bloom.mycomancy.hyphal_pull",  "Hyphal pull");
        add("bloom.mycomancy.sense", "Sense");
        add("bloom.mycomancy.mark",  "Mark");
        add("bloom.mycomancy.possess", "Possess");
        // Mutation actions
        add("bloom.mycomancy.nourish",      "Nourish");
        // Modifiers
        add("bloom.mycomancy.duration",     "Duration");
        add("bloom.mycomancy.wait",         "Wait");
        add("bloom.mycomancy.redirect", "Redirect");
        // Kinds
        add("bloom.mycomancy.kind.stimuli",   "Stimuli");
        // Headings for the block categories. The gate kind displays as "Conditions", so the key
        // segment and the text differ.
        add("bloom.mycomancy.kind.gate",      "Conditions");
        add("bloom.mycomancy.kind.mutation",  "Mutation");
        add("bloom.mycomancy.kind.action",    "Actions");
        add("bloom.mycomancy.kind.modifier",   "Modifiers");
        // Diagnostics.
        add("bloom.mycomancy.check.no_stimulus",
                "Nothing sets this strand off, so it never runs. It has to start with a stimulus.");
        // Diagnostic messages for a strand. too_long takes a number, for example 12 reads "longer
        // than 12 blocks". Most of the others take a block's name as their first %s.
        add("bloom.mycomancy.check.too_long",
                "This strand is longer than %s blocks, it can't be woven.");
        add("bloom.mycomancy.check.no_action",
                "Nothing on this strand does anything: it needs an action, or a trap to carry one.");
        add("bloom.mycomancy.check.loose_dial",
                "%s tunes nothing here — it has to follow an action or a mutation.");
        add("bloom.mycomancy.check.empty_trap",
                "This trap has nothing to spring: what it should do goes after it.");
        // Plain %s placeholders are filled left to right, so the sender must supply two arguments.
        // Passing the same block name twice makes both positions name that block.
        add("bloom.mycomancy.check.maybe_place",
                "%s needs something living, and this strand may well be aimed at a place — when it is, %s does nothing.");
        add("bloom.mycomancy.check.mutation_on_place",
                "%s needs something living to work from, and the strand is aimed at a place.");
        add("bloom.mycomancy.check.gate_on_place",
                "%s can never pass while the strand is aimed at a place.");
        add("bloom.mycomancy.check.action_on_place",
                "%s needs something living, and the strand is aimed at a place.");
        add("bloom.mycomancy.check.second_dial",
                "A second %s is ignored — the first one wins.");
        // The first argument goes before "pays no attention", the second after it. Swapping them
        // swaps the roles the sentence describes.
        add("bloom.mycomancy.check.ignored_dial",
                "%s pays no attention to %s.");
        add("bloom.mycomancy.check.redirect_no_at",
                "Redirect needs an At right after the dials, to say where the action lands.");
        add("bloom.mycomancy.check.landing_wait",
                "Wait does nothing inside a landing — put it on the action.");
        // One placeholder, naming the block whose lower thread is skipped.
        add("bloom.mycomancy.check.landing_branch",
                "Inside a landing, %s only picks where it lands: its lower thread never runs.");
        // Sense field labels
        add("sense.mycomancy.field.thralls",       "thralls ");
        // Each field label ends with a space stored in the value. That space is what keeps the
        // label apart from any value that follows it.
        add("sense.mycomancy.field.temperature",   "temperature ");
        add("sense.mycomancy.field.humidity",      "humidity ");
        add("sense.mycomancy.field.depth",         "depth ");
        add("sense.mycomancy.field.stability",     "stability ");
        // The placeholder takes a count: 3 gives "+3 more".
        add("sense.mycomancy.more", "+%s more");
        add("sense.mycomancy.not_colonised", "not colonised");
        add("sense.mycomancy.colony_thrall", "colony thrall");
        // The placeholder sits where an owner's name reads. unknown_owner below holds the wording
        // for an owner with no known name.
        add("sense.mycomancy.foreign_thrall", "foreign thrall of %s");
        add("sense.mycomancy.unknown_owner", "someone unknown");
        // Thrall behaviour labels
        add("thrall.mycomancy.behaviour.follow",   "Follow");
        // Four behaviour labels, including "Unknown", each under its own key with no placeholders.
        add("thrall.mycomancy.behaviour.dormant",  "Dormant");
        add("thrall.mycomancy.behaviour.patrol",   "Patrol");
        add("thrall.mycomancy.behaviour.unknown",  "Unknown");
        // Two placeholders in order: the first before "Thrall:", the second after it, where a
        // behaviour label such as "Patrol" reads naturally.
        add("message.mycomancy.thrall.behaviour",  "%s Thrall: %s");

    }
}
