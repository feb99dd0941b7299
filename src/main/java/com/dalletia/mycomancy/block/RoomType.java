/*
 * Defines every room a fungal core can grow, each with an id, a map number (or -1 for none), a
 * base and per-expansion ichor cost, item materials, prerequisite rooms and a builder callback.
 * Callers find a type by id or map number, test availableTo against the sets of built and
 * collapsed room ids, price it with ichorCost or reconstructCost, then call builder.build, which
 * returns false when the room could not be placed. Most builders are NetworkBuilder piece methods
 * wrapped so they ignore the core. In-place builders act on the core itself, and sited() tells the
 * two kinds apart.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.block.underground.NetworkBuilder;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.sclerotia.Pocket;
import com.dalletia.mycomancy.sclerotia.SclerotiaDefault;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Every id in requires must already be built, but only one id from requiresAny is needed, and an
 * empty requiresAny imposes nothing.
 */
public record RoomType(String id, int mapType, int ichor, int ichorPerExpansion, List<Material> materials,
                       List<String> requires, List<String> requiresAny, boolean unique, boolean expands,
                       Builder builder) {

    public static final String SANCTUM = "sanctum";
    public static final String LOG_ROOM = "log_room";
    public static final String GRAND_CHAMBER = "grand_chamber";
    public static final String GROWTH_CORRIDOR = "growth_corridor";
    public static final String ROOM = "room";
    public static final String ICHOR_VAULT = "ichor_vault";
    public static final String DRIP_ROOM = "drip_room";
    public static final String HYPHAE_NEXUS = "hyphae_nexus";
    public static final String DECAY_PIT = "decay_pit";
    public static final String INOCULATION_CHAMBER = "inoculation_chamber";
    public static final String BLOOM_CHAMBER = "bloom_chamber";
    public static final String GLOW_GROTTO = "glow_grotto";
    public static final String SNARE_ROOM = "snare_room";
    public static final String SCLEROTIA_ROOM = "sclerotia_room";
    public static final String DREAMING_HOLLOW = "dreaming_hollow";
    public static final String SPORE_CRYPT = "spore_crypt";

    /**
     * Two entries use this value, so byMapType(-1) returns GRAND_CHAMBER, the first of them in
     * ALL.
     */
    private static final int NO_MAP_TYPE = -1;

    /**
     * Leaves requiresAny empty, so availableTo checks only the requires list for these types.
     */
    public RoomType(String id, int mapType, int ichor, int ichorPerExpansion, List<Material> materials,
                    List<String> requires, boolean unique, boolean expands, Builder builder) {
        this(id, mapType, ichor, ichorPerExpansion, materials, requires, List.of(), unique, expands, builder);
    }

    /**
     * The item is reached through a supplier, so entries such as the ModItems ones are fetched
     * when used rather than when this list is built.
     */
    public record Material(Supplier<? extends Item> item, int count) {
    }

    @FunctionalInterface
    public interface Builder {
        boolean build(FungalCoreBlockEntity core, NetworkBuilder.Plan plan, RandomSource rand);
    }

    /**
     * Marker subtype: sited() returns false only for builders that implement it, and inPlace()
     * makes a method reference target it; SNARE_ROOM and SCLEROTIA_ROOM pass plain Builder
     * references and so count as sited.
     */
    @FunctionalInterface
    public interface InPlace extends Builder {
    }

    /**
     * Builder form without the core argument; piece() adapts it to Builder.
     */
    @FunctionalInterface
    private interface PieceBuilder {
        boolean build(NetworkBuilder.Plan plan, RandomSource rand);
    }

    /**
     * Used as SCLEROTIA_ROOM's requiresAny, so that room unlocks once any one of these is built;
     * SANCTUM, ROOM and SCLEROTIA_ROOM itself are not in it.
     */
    private static final List<String> SPECIAL_ROOMS = List.of(LOG_ROOM, GRAND_CHAMBER, GROWTH_CORRIDOR, HYPHAE_NEXUS,
            ICHOR_VAULT, DRIP_ROOM, DECAY_PIT, INOCULATION_CHAMBER, BLOOM_CHAMBER, GLOW_GROTTO, SNARE_ROOM, SPORE_CRYPT, DREAMING_HOLLOW);

    /**
     * Arguments run id, map number, base ichor, ichor per expansion, materials, requires, optional
     * requiresAny, unique, expands, builder; byId and byMapType return the first match in this
     * order.
     */
    public static final List<RoomType> ALL = List.of(
            new RoomType(SANCTUM, 13, 5, 0,
                    List.of(), List.of(), true, false,
                    inPlace(RoomType::sanctum)),
            new RoomType(LOG_ROOM, 7, 10, 0,
                    List.of(material(() -> Items.OAK_LOG, 32)), List.of(SANCTUM), true, false,
                    piece(NetworkBuilder::buildSmallLogRoom)),
            new RoomType(GRAND_CHAMBER, NO_MAP_TYPE, 75, 10,
                    List.of(), List.of(SANCTUM, HYPHAE_NEXUS),
                    false, false,
                    piece(NetworkBuilder::buildGrandChamber)),
            new RoomType(GROWTH_CORRIDOR, 10, 20, 0,
                    List.of(material(ModItems.ERGOT_WHEAT, 4)), List.of(SANCTUM), true, false,
                    piece(NetworkBuilder::buildGrowthCorridor)),
            new RoomType(ROOM, 1, 10, 10,
                    List.of(), List.of(SANCTUM),
                    false, true,
                    piece(NetworkBuilder::generateRoom)),
            new RoomType(HYPHAE_NEXUS, 12, 100, 0,
                    List.of(material(ModItems.MUTATED_STRAND_SPORE, 1)), List.of(SANCTUM, SPORE_CRYPT, BLOOM_CHAMBER), true, false,
                    inPlace(RoomType::hyphaeNexus)),
            new RoomType(ICHOR_VAULT, NO_MAP_TYPE, 50, 0,
                    List.of(), List.of(SANCTUM, HYPHAE_NEXUS), true, false,
                    inPlace(RoomType::ichorVault)),
            new RoomType(DRIP_ROOM, 9, 30, 0,
                    List.of(), List.of(SANCTUM, ICHOR_VAULT), true, false,
                    piece(NetworkBuilder::buildIchorDripRoom)),
            new RoomType(DECAY_PIT, 5, 100, 0,
                    List.of(material(() -> Items.ROTTEN_FLESH, 16)), List.of(SANCTUM, HYPHAE_NEXUS), true, false,
                    piece(NetworkBuilder::buildDecayPitRoom)),
            new RoomType(INOCULATION_CHAMBER, 14, 60, 0,
                    List.of(material(() -> Items.BONE, 16)), List.of(SANCTUM, HYPHAE_NEXUS), true, false,
                    piece(NetworkBuilder::buildInoculationChamber)),
            new RoomType(BLOOM_CHAMBER, 16, 40, 0,
                    List.of(material(() -> Items.COPPER_BLOCK, 3)), List.of(SANCTUM), true, false,
                    piece(NetworkBuilder::buildBloomChamber)),
            new RoomType(GLOW_GROTTO, 15, 50, 0,
                    List.of(material(() -> Items.GLOW_INK_SAC, 4)), List.of(SANCTUM), true, false,
                    piece(NetworkBuilder::buildGlowGrotto)),
            new RoomType(SNARE_ROOM, 17, 60, 0,
                    List.of(material(() -> Items.GLASS, 8)),
                    List.of(SANCTUM), true, false,
                    RoomType::snareRoom),
            new RoomType(DREAMING_HOLLOW, 19, 80, 0,
                    List.of(material(() -> Items.PHANTOM_MEMBRANE, 4)), List.of(SANCTUM, INOCULATION_CHAMBER), true, false,
                    piece(NetworkBuilder::buildDreamingHollow)),
            new RoomType(SCLEROTIA_ROOM, 18, 75, 0,
                    List.of(material(ModItems.BONE_SUBSTRATE, 20)),
                    List.of(SANCTUM), SPECIAL_ROOMS, true, false,
                    RoomType::sclerotiaRoom)
    );

    /**
     * Linear scan of ALL; returns null when no type has this id.
     */
    @Nullable
    public static RoomType byId(String id) {
        for (RoomType type : ALL) {
            if (type.id.equals(id)) return type;
        }
        return null;
    }

    /**
     * Linear scan of ALL; returns null when nothing matches.
     */
    @Nullable
    public static RoomType byMapType(int mapType) {
        for (RoomType type : ALL) {
            if (type.mapType == mapType) return type;
        }
        return null;
    }

    /**
     * Example: with built {sanctum, hyphae_nexus, ichor_vault}, the unique ICHOR_VAULT fails the
     * first clause unless collapsed also holds ichor_vault, while the non-unique ROOM always
     * passes it and needs only sanctum built.
     */
    public boolean availableTo(Set<String> built, Set<String> collapsed) {
        return (!unique || !built.contains(id) || collapsed.contains(id))
                && built.containsAll(requires)
                && (requiresAny.isEmpty() || requiresAny.stream().anyMatch(built::contains));
    }

    private static final List<String> NEVER_REGROWN = List.of(SCLEROTIA_ROOM);

    /**
     * Non-unique types such as ROOM and GRAND_CHAMBER never regrow, and neither does any unique id
     * in NEVER_REGROWN.
     */
    public boolean regrowsAfterCollapse() {
        return unique && !NEVER_REGROWN.contains(id);
    }

    /**
     * Scales base plus expansions by speed, rounds, then caps at capacity; for example ROOM with 3
     * expansions at speed 1.5 gives (10 + 30) × 1.5 = 60, and GRAND_CHAMBER with 2 expansions at
     * speed 1 gives 95.
     */
    public int ichorCost(int expansions, float speed, int capacity) {
        return Math.min(capacity, Math.round((ichor + expansions * ichorPerExpansion) * speed));
    }

    /**
     * Half the base cost scaled by speed, with expansions ignored; for SANCTUM at speed 1 the
     * result is 5 / 2 = 2.5, which rounds to 3, and DECAY_PIT gives 50.
     */
    public int reconstructCost(float speed, int capacity) {
        return Math.min(capacity, Math.round(ichor * speed / 2.0F));
    }

    private static Material material(Supplier<? extends Item> item, int count) {
        return new Material(item, count);
    }

    public boolean sited() {
        return !(builder instanceof InPlace);
    }

    /**
     * Drops the core argument so NetworkBuilder methods that only need the plan and random source
     * can be used as Builders.
     */
    private static Builder piece(PieceBuilder build) {
        return (core, plan, rand) -> build.build(plan, rand);
    }

    /**
     * Returns the same object; the parameter type is what makes the method reference an InPlace,
     * and that is what sited() checks.
     */
    private static Builder inPlace(InPlace build) {
        return build;
    }

    private static boolean sanctum(FungalCoreBlockEntity core, NetworkBuilder.Plan plan, RandomSource rand) {
        BlockPos pos = core.getBlockPos();
        // Seeds its own random source from the core position, so the sanctum layout depends only
        // on where the core sits and the passed rand is unused.
        NetworkBuilder.buildSanctum(pos, core.strand().sanctumDepth(), RandomSource.create(pos.asLong()), plan.palette(),
                plan.positions(), plan.states(), plan.rooms(), plan.descs(), plan.deadEnds());
        // Always reports success.
        return true;
    }

    private static boolean ichorVault(FungalCoreBlockEntity core, NetworkBuilder.Plan plan, RandomSource rand) {
        BlockPos geastrum = NetworkBuilder.buildIchorVault(plan, rand);
        // A null position means no vault could be placed, and the core is then left untouched.
        if (geastrum == null) return false;
        core.moveGeastrum(geastrum);
        // The move and the capacity rise of 500 happen only after a successful build.
        core.raiseCapacity(500);
        return true;
    }

    private static boolean hyphaeNexus(FungalCoreBlockEntity core, NetworkBuilder.Plan plan, RandomSource rand) {
        // Unlike the vault, this takes no random source and leaves capacity unchanged.
        BlockPos geastrum = NetworkBuilder.buildHyphaeNexus(plan);
        if (geastrum == null) return false;
        core.moveGeastrum(geastrum);
        return true;
    }

    private static boolean sclerotiaRoom(FungalCoreBlockEntity core, NetworkBuilder.Plan plan, RandomSource rand) {
        // Fails on a client level, where no pocket can be looked up.
        if (!(core.getLevel() instanceof ServerLevel level)) return false;
        Pocket shelter = SclerotiaDefault.pocket(level);
        // Short-circuits, so building is tried only when a pocket exists and fits.
        return shelter != null && shelter.fits() && NetworkBuilder.buildSclerotiaRoom(plan, rand, shelter);
    }

    private static boolean snareRoom(FungalCoreBlockEntity core, NetworkBuilder.Plan plan, RandomSource rand) {
        // Passes the core's surfaceOver as a lookup for the builder; any non-null result counts as
        // success.
        return NetworkBuilder.buildSnareRoom(plan, rand, core::surfaceOver) != null;
    }
}
