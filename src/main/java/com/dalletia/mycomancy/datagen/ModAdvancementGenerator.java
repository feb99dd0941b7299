/*
 * Builds the mod's advancement tree during data generation and hands each finished advancement to
 * the supplied saver. A parent must be saved before its children are built, because each child
 * builder takes the parent's returned holder. The child helper sets up the shared display; collect
 * adds an inventory check and room adds a room-built criterion, and both save under a
 * "mycomancy:story/" id. The ROOMS list drives the room checklist. The loop over it keeps two
 * holders so that later advancements can hang beneath them. Lang keys come from the same name as
 * the id, so every name needs matching ".title" and ".description" entries.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.advancement.FungalCoreCreatedTrigger;
import com.dalletia.mycomancy.advancement.ModAdvancements;
import com.dalletia.mycomancy.advancement.OakStumpConvertTrigger;
import com.dalletia.mycomancy.advancement.PossessTrigger;
import com.dalletia.mycomancy.advancement.RoomBuiltTrigger;
import com.dalletia.mycomancy.item.ModItems;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.advancements.critereon.PlayerPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.data.AdvancementProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Datagen for the mod's advancement tree. first_mushroom is the root of the tree; its
 * criterion only counts once the player has completed story/root.
 *
 * Advancement tree layout:
 *
 * first_mushroom  (task)
 *   └─ oak_stump_conversion  (task)
 *        ├─ corruption_node_collected  (task)
 *        └─ fungal_core_created  (task)
 *             ├─ bone_substrate_made  (task)
 *             ├─ broodfang_collected  (goal)
 *             │    └─ first_possession  (goal)
 *             ├─ ergot_wheat_collected  (task)
 *             ├─ foxfire_cap_collected  (goal)
 *             └─ first_room_built  (task)
 *                  ├─ room_sanctum  (task)
 *                  ├─ room_log_room  (task)
 *                  ├─ room_growth_corridor  (task)
 *                  │    ├─ dream_mash_obtained  (task)
 *                  │    └─ violet_root_collected  (task)
 *                  ├─ room_decay_pit  (task)
 *                  ├─ room_ichor_vault  (task)
 *                  ├─ room_drip_room  (task)
 *                  ├─ room_inoculation_chamber  (task)
 *                  ├─ room_glow_grotto  (task)
 *                  ├─ room_snare_room  (task)
 *                  ├─ room_bloom_chamber  (task)
 *                  │    └─ room_hyphae_nexus  (goal)
 *                  ├─ room_dreaming_hollow  (task)
 *                  └─ room_sclerotia_room  (task)
 */
public class ModAdvancementGenerator implements AdvancementProvider.AdvancementGenerator {

    // All 12 rooms: { room name, display icon, frame type }
    private static final List<Room> ROOMS = List.of(
            new Room("sanctum",            ModItems.FUNGAL_CORE.get(),    AdvancementType.TASK),
            new Room("log_room",           Items.OAK_LOG,                 AdvancementType.TASK),
            new Room("growth_corridor",    ModItems.ERGOT_WHEAT.get(),    AdvancementType.TASK),
            new Room("decay_pit",          ModItems.DECAY_PIT.get(),      AdvancementType.TASK),
            new Room("ichor_vault",        Items.GLOWSTONE_DUST,          AdvancementType.TASK),
            new Room("drip_room",          Items.POTION,                  AdvancementType.TASK),
            new Room("inoculation_chamber",Items.BONE_BLOCK,              AdvancementType.TASK),
            new Room("glow_grotto",        ModItems.LAZULINA.get(),       AdvancementType.TASK),
            new Room("snare_room",         ModItems.ICHOR_GLASS.get(),    AdvancementType.TASK),
            new Room("bloom_chamber",      ModItems.BLOOM_NODE.get(),     AdvancementType.TASK),
            new Room("dreaming_hollow",    ModItems.DREAM_VOLVA.get(),    AdvancementType.TASK),
            new Room("sclerotia_room",     ModItems.SCLEROTIA.get(),      AdvancementType.TASK)
    );

    /**
     * Each name plays two roles: it is the room id given to the room-built criterion, and with a
     * "room_" prefix it becomes the advancement's id and lang-key name.
     */
    private record Room(String name, ItemLike icon, AdvancementType frame) {}

    /**
     * Order matters here, because each save returns the holder that later calls use as a parent.
     * Only the root passes a background texture; children pass null through child. The three
     * booleans in display are show toast, announce to chat and hidden.
     */
    @Override
    public void generate(HolderLookup.Provider registries,
                         Consumer<AdvancementHolder> saver,
                         ExistingFileHelper fileHelper) {

        // ── Root ────────────────────────────────────────────────────────────────
        AdvancementHolder firstMushroom = Advancement.Builder.advancement()
                .display(Items.BROWN_MUSHROOM,
                        title("first_mushroom"),
                        description("first_mushroom"),
                        ResourceLocation.withDefaultNamespace("textures/block/mycelium_top.png"),
                        AdvancementType.TASK, true, true, false)
                .addCriterion("mushroom", firstMushroomAfterRoot())
                .save(saver, id("first_mushroom"));

        // ── Oak stump branch ─────────────────────────────────────────────────────
        AdvancementHolder oakStumpConversion = child(firstMushroom, "oak_stump_conversion",
                        ModItems.SPORE_PRINT.get(), AdvancementType.TASK)
                .addCriterion("oak_stump_converted",
                        ModAdvancements.OAK_STUMP_CONVERT.get().createCriterion(
                                new OakStumpConvertTrigger.TriggerInstance(Optional.empty())))
                .save(saver, id("oak_stump_conversion"));

        // This holder is the parent of five advancements below (bone_substrate_made,
        // broodfang_collected, ergot_wheat_collected, foxfire_cap_collected and first_room_built),
        // so it must be saved before any of them.
        AdvancementHolder fungalCoreCreated = child(oakStumpConversion, "fungal_core_created",
                        ModItems.FUNGAL_CORE.get(), AdvancementType.TASK)
                .addCriterion("fungal_core_created",
                        ModAdvancements.FUNGAL_CORE_CREATED.get().createCriterion(
                                new FungalCoreCreatedTrigger.TriggerInstance(Optional.empty())))
                .save(saver, id("fungal_core_created"));

        // collect uses the same item as the icon and as the required inventory item, so this
        // advancement needs the wood fungal chestplate in the inventory.
        collect(saver, oakStumpConversion,
                "corruption_node_collected", "has_corruption_node",
                ModItems.WOOD_FUNGAL_CHESTPLATE.get(), AdvancementType.TASK);

        // ── Children of fungal_core_created ───────────────────────────────────────
        collect(saver, fungalCoreCreated,
                "bone_substrate_made", "has_bone_substrate",
                ModItems.BONE_SUBSTRATE.get(), AdvancementType.TASK);

        // The holder is kept because first_possession below uses it as its parent; the GOAL frame
        // changes only how the advancement is displayed.
        AdvancementHolder broodfangCollected = collect(saver, fungalCoreCreated,
                "broodfang_collected", "has_broodfang",
                ModItems.BROODFANG.get(), AdvancementType.GOAL);

        // First possession child of broodfang
        child(broodfangCollected,
                        "first_possession", ModItems.BROODFANG.get(), AdvancementType.GOAL)
                .addCriterion("possessed",
                        ModAdvancements.POSSESSED.get().createCriterion(
                                new PossessTrigger.TriggerInstance(Optional.empty())))
                .save(saver, id("first_possession"));

        collect(saver, fungalCoreCreated,
                "ergot_wheat_collected", "has_ergot_wheat",
                ModItems.ERGOT_WHEAT.get(), AdvancementType.TASK);

        collect(saver, fungalCoreCreated,
                "foxfire_cap_collected", "has_foxfire_cap",
                ModItems.FOXFIRE_CAP.get(), AdvancementType.GOAL);

        // Any room other than the sanctum counts as the first room
        AdvancementHolder firstRoomBuilt = child(fungalCoreCreated,
                        "first_room_built", ModItems.DENSE_HYPHAE.get(), AdvancementType.TASK)
                .addCriterion("any_room", roomBuilt(null, "sanctum"))
                .save(saver, id("first_room_built"));

        // ── Room checklist (children of first_room_built) ─────────────────────
        // Track bloom_chamber and growth_corridor as parents for nested advancements.
        AdvancementHolder bloomChamber    = null;
        // Both names must stay in ROOMS; otherwise these variables are still null when they are
        // used as parents below.
        AdvancementHolder growthCorridor  = null;

        // Each entry becomes a child of first_room_built, in list order. For example, "decay_pit"
        // is saved as "mycomancy:story/room_decay_pit", and its "built" criterion names the room
        // "decay_pit".
        for (Room room : ROOMS) {
            AdvancementHolder holder = room(saver, firstRoomBuilt, room.name(), room.icon(), room.frame());
            if (room.name().equals("bloom_chamber"))   bloomChamber   = holder;
            if (room.name().equals("growth_corridor")) growthCorridor = holder;
        }

        // hyphae_nexus is not in ROOMS, so it is a child of bloom_chamber rather than of
        // first_room_built. room still gives it a criterion naming the room "hyphae_nexus".
        room(saver, bloomChamber, "hyphae_nexus", ModItems.DENSE_HYPHAE.get(), AdvancementType.GOAL);

        // The two collection advancements below hang from growth_corridor, not from
        // first_room_built.
        collect(saver, growthCorridor,
                "dream_mash_obtained", "has_dream_mash",
                ModItems.DREAM_MASH.get(), AdvancementType.TASK);

        collect(saver, growthCorridor,
                "violet_root_collected", "has_violet_root",
                ModItems.VIOLET_ROOT.get(), AdvancementType.TASK);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────

    private static Criterion<InventoryChangeTrigger.TriggerInstance> firstMushroomAfterRoot() {
        // The player condition requires the vanilla "minecraft:story/root" advancement to be done
        // (true means done). The other advancements in this class use ids in the mycomancy
        // namespace.
        ContextAwarePredicate player = EntityPredicate.wrap(
                EntityPredicate.Builder.entity()
                        .subPredicate(
                                PlayerPredicate.Builder.player()
                                        .checkAdvancementDone(ResourceLocation.withDefaultNamespace("story/root"),
                                                true)
                                        .build()));

        // The criterion is one item predicate listing both mushrooms, checked against any slot, so
        // a single brown or red mushroom meets it once the player condition holds.
        return CriteriaTriggers.INVENTORY_CHANGED.createCriterion(
                new InventoryChangeTrigger.TriggerInstance(
                        Optional.of(player),
                        InventoryChangeTrigger.TriggerInstance.Slots.ANY,
                        List.of(ItemPredicate.Builder.item()
                                .of(Items.BROWN_MUSHROOM, Items.RED_MUSHROOM)
                                .build())));
    }

    /**
     * Creates a room advancement child and saves it. Returns the holder for chaining.
     */
    private static AdvancementHolder room(Consumer<AdvancementHolder> saver,
                                          AdvancementHolder parent, String room,
                                          ItemLike icon, AdvancementType frame) {
        // For example, "sclerotia_room" becomes "room_sclerotia_room" for the id and lang keys,
        // while the criterion gets the unprefixed room name.
        String name = "room_" + room;
        return child(parent, name, icon, frame)
                .addCriterion("built", roomBuilt(room, null))
                .save(saver, id(name));
    }

    /**
     * Creates a simple inventory-collection child advancement.
     */
    private static AdvancementHolder collect(Consumer<AdvancementHolder> saver,
                                             AdvancementHolder parent, String name,
                                             String criterion, ItemLike item,
                                             AdvancementType frame) {
        // The criterion is met when the inventory holds the given item; collect returns the saved
        // holder so that callers can use it as a parent.
        return child(parent, name, item, frame)
                .addCriterion(criterion, InventoryChangeTrigger.TriggerInstance.hasItems(item))
                .save(saver, id(name));
    }

    /**
     * Both arguments are wrapped with Optional.ofNullable, so null becomes an empty optional. In
     * this class they are called as (null, "sanctum") for first_room_built and as (room name,
     * null) for each specific room.
     */
    private static Criterion<RoomBuiltTrigger.TriggerInstance> roomBuilt(
                @Nullable String room, @Nullable String excluded) {
            return ModAdvancements.ROOM_BUILT.get().createCriterion(
                new RoomBuiltTrigger.TriggerInstance(Optional.empty(),
                    Optional.ofNullable(room),
                    Optional.ofNullable(excluded)));
        }

    /**
     * Returns an unsaved builder: the caller must add at least one criterion and then call save.
     * The background is null, toast and chat announcements are on, and the advancement is not
     * hidden.
     */
    private static Advancement.Builder child(AdvancementHolder parent, String name,
                                             ItemLike icon, AdvancementType frame) {
        return Advancement.Builder.advancement()
                .parent(parent)
                .display(icon, title(name), description(name), null, frame, true, true, false);
    }

    /**
     * For example, "room_sanctum" gives "advancement.mycomancy.room_sanctum.title"; the name
     * passed in is the same one used for the id.
     */
    private static Component title(String name) {
        return Component.translatable("advancement.mycomancy." + name + ".title");
    }

    private static Component description(String name) {
        return Component.translatable("advancement.mycomancy." + name + ".description");
    }

    /**
     * For example, "first_mushroom" gives "mycomancy:story/first_mushroom", which puts every
     * advancement here under the story path of the mod's namespace.
     */
    private static String id(String name) {
        return "mycomancy:story/" + name;
    }
}
