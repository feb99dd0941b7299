package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.sclerotia.Pocket;
import com.dalletia.mycomancy.sclerotia.SclerotiaVolume;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

// Assembles underground tunnel networks out of rooms, corridors and carves,
// and records each placed piece as a descriptor tag so it can be rebuilt.
public final class NetworkBuilder {

    // Descriptor type ids.
    public static final int TYPE_DOME = 0;
    /**
     * These ids are saved in descriptors and switched on by rebuild, so existing values must stay
     * the same.
     */
    public static final int TYPE_ROOM = 1;
    public static final int TYPE_CORRIDOR = 2;
    public static final int TYPE_CARVE = 3;
    public static final int TYPE_STAIRCASE = 4;
    public static final int TYPE_DECAY_PIT_ROOM = 5;
    public static final int TYPE_SPORE_CRYPT = 6;
    public static final int TYPE_SMALL_LOG_ROOM = 7;
    public static final int TYPE_ICHOR_DRIP_ROOM = 9;
    public static final int TYPE_GROWTH_CORRIDOR = 10;
    public static final int TYPE_GEASTRUM = 11;
    public static final int TYPE_HYPHAE_NEXUS = 12;
    public static final int TYPE_SANCTUM_ROOM = 13;
    public static final int TYPE_INOCULATION_CHAMBER = 14;
    public static final int TYPE_GLOW_GROTTO = 15;
    public static final int TYPE_BLOOM_CHAMBER = 16;
    public static final int TYPE_SNARE_ROOM = 17;
    public static final int TYPE_SCLEROTIA_ROOM = 18;
    public static final int TYPE_DREAMING_HOLLOW = 19;

    // Snare scatter count range per snare room.
    private static final int SNARES_MIN = 6;
    private static final int SNARES_MAX = 10;
    // Width of the square of columns around the room centre the snares are thrown over.
    private static final int SNARE_SPREAD = 10;

    // Number of ichor tanks placed in the vault, one per distinct corner.
    private static final int VAULT_TANKS = 2;

    // Sanctum furniture rule: the 3x3 column around the staircase (|dx|, |dz| <= 1).
    private static final RoomPiece.Furniture SANCTUM_STAIR = (dx, dy, dz) -> Math.abs(dx) <= 1 && Math.abs(dz) <= 1;

    private NetworkBuilder() {}

    /** A rolled room shape paired with the palette it is built in. */
    private record RoomSpec(RoomShape shape, NetworkPalette palette) {
        static RoomSpec pick(RandomSource rng, NetworkPalette palette) {
            return new RoomSpec(RoomShape.pick(rng), palette);
        }

        int wx() {
            return shape.wx();
        }

        int wz() {
            return shape.wz();
        }

        int h() {
            return shape.h();
        }

        int depth() {
            return shape.depth();
        }

        RoomPiece create(BlockPos floor) {
            return new RoomPiece(floor, shape, palette, RoomDecor.GROWN);
        }
    }

    /** Builds the dome around the core and records its descriptor. */
    public static void buildInitial(BlockPos core, Direction door, List<BlockPos> positions,
                                List<BlockState> states, List<CompoundTag> descs) {
        new DomePiece(core, door).collectBlocks(positions, states);
        descs.add(descDome(core, door));
    }

    /** Builds the sanctum room one floor below the given depth under the core,
     * the staircase leading down to it, and the geastrum on its floor. */
    public static void buildSanctum(BlockPos core, int depth, RandomSource rng,
                                 NetworkPalette palette, List<BlockPos> positions, List<BlockState> states,
                                 List<RoomData> rooms, List<CompoundTag> descs,
                                 List<CompoundTag> deadEnds) {
        // The floor lies depth + 1 below the core. Example: a core at y=64 with depth 16 puts the
        // floor at y=47.
        BlockPos roomFloor = core.offset(0, -(depth + 1), 0);
        // Height 4 matches the staircase's base height below; buildHyphaeNexus records any growth
        // above 4 as "raised".
        RoomShape sanctumShape = RoomShape.pick(rng).solidFloor()
                .flat().height(4);
        RoomPiece room = new RoomPiece(roomFloor, sanctumShape, palette,
                RoomDecor.GROWN, SANCTUM_STAIR);
        room.collectBlocks(positions, states);
        rooms.add(room.getRoomData());
        descs.add(descSanctumRoom(roomFloor, sanctumShape));
        new SanctuaryStaircasePiece(core, depth, 4).collectBlocks(positions, states);
        // The descriptors are added in build order (room, staircase, geastrum), so rebuild
        // reproduces the same list order.
        descs.add(descStaircase(core, depth));
        // The geastrum sits on the sanctum floor, one block above it.
        BlockPos geastrumPos = roomFloor.above()
                .offset(geastrumOffset(room.wx(), room.wz(), room::isFloorOpen));
        positions.add(geastrumPos);
        states.add(ModBlocks.GEASTRUM.get().defaultBlockState());
        descs.add(descGeastrum(geastrumPos));
    }

    /** The open floor cell farthest (by Manhattan distance) from the room
     * centre, skipping the centre and connection cells; (1, 0, 1) when none is open. */
    static BlockPos geastrumOffset(int wx, int wz, FloorCheck floor) {
        // Returned unchanged when every candidate cell is skipped.
        BlockPos best = new BlockPos(1, 0, 1);
        int bestScore = -1;
        // wx and wz are half-extents, and only cells strictly inside them are scanned. Example:
        // wx=3 scans dx -2..2.
        for (int dz = -(wz - 1); dz <= wz - 1; dz++) {
            for (int dx = -(wx - 1); dx <= wx - 1; dx++) {
                if ((dx == 0 && dz == 0)
                        || RoomData.isConnectionCell(dx, dz, wx, wz)
                        || !floor.isOpen(dx, dz)) continue;
                int score = Math.abs(dx) + Math.abs(dz);
                // A strict > keeps the first of equal scores in scan order (dz, then dx,
                // ascending). With wx=wz=3 the open corner (-2,-2) beats (2,2).
                if (score > bestScore) {
                    bestScore = score;
                    best = new BlockPos(dx, 0, dz);
                }
            }
        }
        return best;
    }

    /** Whether the floor cell at the given offset from a room's centre is open. */
    @FunctionalInterface
    interface FloorCheck {
        boolean isOpen(int dx, int dz);
    }

    /** Offers a plain room at every dead end and every free connection of the
     * existing rooms, then lets {@link #settle} commit one of them. Returns
     * whether a room was built. */
    public static boolean generateRoom(Plan plan, RandomSource rng) {
        List<Site> sites = new ArrayList<>();
        // The commit removes its dead end from the live list, so candidates are gathered over a
        // copy.
        for (CompoundTag de : new ArrayList<>(plan.deadEnds())) {
            BlockPos deStart = BlockPos.of(de.getLong("start"));
            // "dir" is a Direction ordinal, the form the descriptors here write with ordinal().
            Direction deDir = Direction.values()[de.getInt("dir")];
            int deLen = de.getInt("len");
            RoomSpec spec = RoomSpec.pick(rng, plan.palette());
            int wApproach = wForDir(deDir, spec.wx(), spec.wz());
            // The centre sits wApproach past the end, so the near wall falls on the carve cell.
            // Example: deLen 4 and wApproach 3 put the centre 7 out and the near wall at 4.
            BlockPos floor = deStart.relative(deDir, deLen + wApproach);
            BlockPos carve = deStart.relative(deDir, deLen);
            // With no corridor the room abuts its source, so it gets no padding.
            int pad = deLen == 0 ? 0 : 1;
            sites.add(new Site(floor, deStart,
                new Side(deStart, deDir), spec.wx(), spec.wz(),
                spec.h(), spec.depth(), pad, () -> {
                plan.deadEnds().remove(de);
                RoomPiece room = spec.create(floor);
                // The entry wall is the one facing back along the growth direction; addFixedRoom
                // marks it used.
                attachRoom(room, deDir.getOpposite(), plan);
                addCarve(carve, deDir, CorridorSpec.CLASSIC, plan);
                linkNeighbours(room.getRoomData(), rng, plan);
            }));
        }
        for (RoomData source : plan.rooms()) {
            for (RoomData.ConnectionPoint cp : source.availableConnections()) {
                // Either a direct join (no corridor) or a corridor of 3-5 blocks.
                boolean direct = rng.nextBoolean();
                int len = direct ? 0 : 3 + rng.nextInt(3);
                int pad = direct ? 0 : 1;
                RoomSpec spec = RoomSpec.pick(rng, plan.palette());
                CorridorSpec cspec = CorridorSpec.pick(rng);
                int wApproach = wForDir(cp.dir(), spec.wx(), spec.wz());
                BlockPos floor = cp.floorOutside().relative(
                    cp.dir(), len + wApproach);
                BlockPos carve = cp.floorOutside().relative(cp.dir(), len);
                sites.add(new Site(floor, cp.floorOutside(),
                    new Side(source.floorCenter(), cp.dir()),
                    spec.wx(), spec.wz(), spec.h(), spec.depth(),
                    pad, () -> {
                    // Order matters: the corridor, then the room, then the carve. The carve's
                    // entries follow the room's wall in positions/states and in the descriptors.
                    source.markWallUsed(cp.dir());
                    addCorridor(cp.floorOutside(), cp.dir(), len, cspec, plan);
                    RoomPiece room = spec.create(floor);
                    attachRoom(room, cp.dir().getOpposite(), plan);
                    addCarve(carve, cp.dir(), cspec, plan);
                    linkNeighbours(room.getRoomData(), rng, plan);
                }));
            }
        }
        return settle(sites, rng, plan) != null;
    }

    /** Builds a network of up to {@code count} rooms from a seed room at
     * {@code floor}, appending every position/state to the given lists.
     * Returns the number of rooms actually built. */
    public static int buildTestNetwork(BlockPos floor, int count, RandomSource rng,
            NetworkPalette palette, List<BlockPos> positions, List<BlockState> states) {
        // Blocks go straight into the caller's lists. The dead-end list starts empty, so growth
        // comes only from room connections, and FIRST commits the first surviving site.
        Plan plan = new Plan(new ArrayList<>(), new ArrayList<>(),
                palette, positions, states, new ArrayList<>(), Siting.FIRST);
        RoomPiece seed = RoomSpec.pick(rng, palette).create(floor);
        seed.collectBlocks(positions, states);
        plan.rooms().add(seed.getRoomData());
        plan.descs().add(descRoom(seed));
        int built = 1;
        while (built < count && generateRoom(plan, rng)) built++;
        return built;
    }

    /** Piece type names accepted by {@link #debugBuild}. */
    public static final List<String> DEBUG_PIECE_TYPES = List.of(
            "sanctum", "room", "grand_chamber", "small_log_room",
            "growth_corridor", "glow_grotto", "decay_pit",
            "spore_crypt", "ichor_drip", "inoculation_chamber", "hyphae_nexus",
            "bloom_chamber", "snare_room", "dreaming_hollow");

    // Limits for the extra neighbour links a new room gets.
    private static final int MAX_EXTRA_LINKS = 2;
    private static final int MAX_LINK_LEN = 8;

    /** Builds one piece of the named type standalone at {@code floor}.
     * Returns false for an unknown type name. */
    public static boolean debugBuild(String type, BlockPos floor, Direction entryDir,
            NetworkPalette palette, RandomSource rng,
            List<BlockPos> positions, List<BlockState> states) {
        StructurePiece piece = switch (type.toLowerCase()) {
            // Same shape as buildSanctum's room, but without the staircase or geastrum.
            case "sanctum" -> new RoomPiece(floor,
                    RoomShape.pick(rng).solidFloor().flat().height(4),
                    palette, RoomDecor.GROWN, SANCTUM_STAIR);
            case "room" -> new RoomPiece(floor, RoomShape.pick(rng),
                palette, RoomDecor.GROWN);
            case "grand_chamber" -> new RoomPiece(floor,
                RoomShape.pickGrand(rng), palette, RoomDecor.GROWN);
            case "small_log_room" -> new SmallLogRoomPiece(floor, palette);
            case "growth_corridor" -> new GrowthCorridorRoomPiece(
                new GrowthCorridor(floor, entryDir.getAxis()), palette);
            case "glow_grotto" -> new GlowGrottoPiece(floor, RoomShape.pick(rng));
            case "decay_pit" -> new DecayPitRoomPiece(floor, RoomShape.pick(rng),
                palette);
            case "spore_crypt" -> new SporeCryptPiece(floor);
            case "ichor_drip" -> new IchorDripRoomPiece(floor, palette);
            case "inoculation_chamber" -> new InoculationChamberPiece(floor, palette);
            case "hyphae_nexus" -> new HyphaeNexusPiece(floor,
                RoomShape.pick(rng), palette, List.of());
            case "bloom_chamber" -> new BloomChamberPiece(floor, palette);
            case "dreaming_hollow" -> new DreamingHollowPiece(floor,
                entryDir, DreamingHollowPiece.pick(rng), palette);
            case "snare_room" -> new SnareRoomPiece(floor,
                entryDir, palette);
            default -> null;
        };
        if (piece == null) return false;
        piece.collectBlocks(positions, states);
        return true;
    }

    /** Replays the descriptors in order, appending every rebuilt position/state.
     * Unknown types are skipped. */
    public static void rebuild(List<CompoundTag> descs, NetworkPalette palette,
                               List<BlockPos> positions, List<BlockState> states) {
        for (CompoundTag desc : descs) {
            // getInt returns 0 for a missing key, so a tag without "type" rebuilds as a dome.
            switch (desc.getInt("type")) {
                case TYPE_DOME -> new DomePiece(
                    BlockPos.of(desc.getLong("core")),
                    Direction.from2DDataValue(desc.getInt("door"))).collectBlocks(positions, states);
                case TYPE_ROOM -> {
                    BlockPos fc = BlockPos.of(desc.getLong("fc"));
                    new RoomPiece(fc, RoomShape.load(desc, legacyRoomShape(desc)), palette,
                        RoomDecor.GROWN).collectBlocks(positions, states);
                }
                case TYPE_CORRIDOR -> new CorridorPiece(
                    BlockPos.of(desc.getLong("start")), Direction.values()[desc.getInt("dir")],
                    desc.getInt("len"), CorridorSpec.load(desc), palette)
                    .collectBlocks(positions, states);
                case TYPE_CARVE -> new CarvePiece(
                    BlockPos.of(desc.getLong("pos")), Direction.values()[desc.getInt("dir")],
                    CorridorSpec.load(desc)).collectBlocks(positions, states);
                case TYPE_STAIRCASE -> staircase(desc).collectBlocks(positions, states);
                case TYPE_DECAY_PIT_ROOM -> new DecayPitRoomPiece(
                    BlockPos.of(desc.getLong("fc")),
                    RoomShape.load(desc, DecayPitRoomPiece.LEGACY_SHAPE), palette)
                    .collectBlocks(positions, states);
                case TYPE_SPORE_CRYPT -> new SporeCryptPiece(
                    BlockPos.of(desc.getLong("fc"))).collectBlocks(positions, states);
                case TYPE_SMALL_LOG_ROOM -> new SmallLogRoomPiece(
                    BlockPos.of(desc.getLong("fc")), palette).collectBlocks(positions, states);
                case TYPE_ICHOR_DRIP_ROOM -> {
                    BlockPos fc = BlockPos.of(desc.getLong("fc"));
                    // Descriptors without the "r" key rebuild as the legacy drip room.
                    (desc.contains("r")
                            ? new IchorDripRoomPiece(fc, palette)
                            : IchorDripRoomPiece.legacy(fc, palette))
                            .collectBlocks(positions, states);
                }
                case TYPE_GROWTH_CORRIDOR -> new GrowthCorridorRoomPiece(
                    growthCorridor(desc), palette).collectBlocks(positions, states);
                case TYPE_GEASTRUM -> {
                    positions.add(BlockPos.of(desc.getLong("pos")));
                    states.add(ModBlocks.GEASTRUM.get().defaultBlockState());
                }
                case TYPE_HYPHAE_NEXUS -> {
                    BlockPos fc = BlockPos.of(desc.getLong("fc"));
                    new HyphaeNexusPiece(fc, RoomShape.load(desc, legacyRoomShape(desc)),
                            palette, tanks(desc)).collectBlocks(positions, states);
                }
                case TYPE_SANCTUM_ROOM -> {
                    BlockPos fc = BlockPos.of(desc.getLong("fc"));
                    new RoomPiece(fc, RoomShape.load(desc, legacyRoomShape(desc)), palette,
                            RoomDecor.GROWN, SANCTUM_STAIR)
                            .collectBlocks(positions, states);
                }
                case TYPE_INOCULATION_CHAMBER -> new InoculationChamberPiece(
                        BlockPos.of(desc.getLong("fc")), palette)
                        .collectBlocks(positions, states);
                case TYPE_GLOW_GROTTO -> new GlowGrottoPiece(BlockPos.of(desc.getLong("fc")),
                        RoomShape.load(desc, GlowGrottoPiece.LEGACY_SHAPE)).collectBlocks(positions, states);
                case TYPE_BLOOM_CHAMBER -> new BloomChamberPiece(
                        BlockPos.of(desc.getLong("fc")), palette).collectBlocks(positions, states);
                case TYPE_DREAMING_HOLLOW -> new DreamingHollowPiece(
                        BlockPos.of(desc.getLong("fc")), Direction.values()[desc.getInt("dir")],
                        RoomShape.load(desc, DreamingHollowPiece.DEFAULT_SHAPE), palette)
                        .collectBlocks(positions, states);
                case TYPE_SNARE_ROOM -> {
                    new SnareRoomPiece(BlockPos.of(desc.getLong("fc")),
                            snareRoomFront(desc), palette)
                            .collectBlocks(positions, states);
                    // Snare positions came from rng and the surface lookup at build time. They are
                    // stored and replayed, not re-rolled.
                    for (long snare : desc.getLongArray("snares")) {
                        positions.add(BlockPos.of(snare));
                        states.add(ModBlocks.QUICKMUD.get().defaultBlockState());
                    }
                }
                case TYPE_SCLEROTIA_ROOM -> new SclerotiaRoomPiece(
                        BlockPos.of(desc.getLong("fc")), Direction.values()[desc.getInt("dir")], palette, null)
                        .collectBlocks(positions, states);
                // Unknown types add no blocks.
                default -> {}
            }
        }
    }

    /** The open-space box of every piece the descriptors describe: the
     * sclerotia room's interior, otherwise the bounds of the non-solid
     * blocks its rebuild places. */
    public static List<BoundingBox> openSpace(List<CompoundTag> descs, NetworkPalette palette) {
        List<BoundingBox> boxes = new ArrayList<>();
        List<BlockPos> positions = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        for (CompoundTag desc : descs) {
            // Sclerotia rooms use their interior box rather than rebuilt blocks.
            BoundingBox box = desc.getInt("type") == TYPE_SCLEROTIA_ROOM
                    ? SclerotiaRoomPiece.interior(BlockPos.of(desc.getLong("fc")))
                    : openBox(desc, palette, positions, states);
            if (box != null) boxes.add(box);
        }
        return boxes;
    }

    /** Bounds of the blocks that don't block motion in one rebuilt
     * descriptor, using the caller's lists as scratch space. Null when
     * there are none. */
    @Nullable
    private static BoundingBox openBox(CompoundTag desc, NetworkPalette palette,
                            List<BlockPos> positions, List<BlockState> states) {
        // The scratch lists are cleared each call so each box covers one descriptor only.
        positions.clear();
        states.clear();
        rebuild(List.of(desc), palette, positions, states);
        BoundingBox box = null;
        for (int i = 0; i < positions.size(); i++) {
            // Blocks that stop motion count as solid; everything else is open space.
            if (states.get(i).blocksMotion()) continue;
            BlockPos p = positions.get(i);
            if (box == null) box = new BoundingBox(p);
            else box.encapsulate(p);
        }
        return box;
    }

    // Fallback shape for room descriptors without a saved shape: a flat
    // square room from the bare "w"/"h" keys, defaulting to 3 and 4.
    private static RoomShape legacyRoomShape(CompoundTag desc) {
        // Example: a tag with only w=5 gives a flat 5x5 half-extent rectangle of height 4 and
        // depth 0.
        int rw = desc.contains("w") ? desc.getInt("w") : 3;
        int rh = desc.contains("h") ? desc.getInt("h") : 4;
        return new RoomShape(rw, rw, rh, 0, RoomPlan.RECTANGLE, RoomProfile.FLAT);
    }

    /** Grows a decay-pit room onto the network. */
    public static boolean buildDecayPitRoom(Plan plan, RandomSource rng) {
        RoomShape shape = RoomShape.pick(rng).solidFloor();
        return buildFixedRoom(shape.wx(), shape.wz(), shape.h(), plan, rng,
            floor -> new DecayPitRoomPiece(floor, shape, plan.palette()), (room, dir) -> {
            addFixedRoom(room, dir, descDecayPitRoom(room.floorCenter(),
                room.shape()), plan);
        }) != null;
    }

    /** Grows a spore crypt onto the network. Returns its floor centre, or
     * null when no site could settle. */
    @Nullable
    public static BlockPos buildSporeCrypt(Plan plan, RandomSource rng) {
        int w = 4;
        return buildFixedRoom(w, w, 5, plan, rng, SporeCryptPiece::new,
            (room, dir) -> addFixedRoom(room, dir, descSporeCrypt(room.floorCenter()), plan));
    }

    /** Grows an ichor drip room onto the network. */
    public static boolean buildIchorDripRoom(Plan plan, RandomSource rng) {
        int w = 6;
        // A depth of 6 lets the drip room reach six blocks below its floor when checking overlap.
        return buildFixedRoom(w, w, 6, 6, plan, rng,
            floor -> new IchorDripRoomPiece(floor, plan.palette()),
            (room, dir) -> addFixedRoom(room, dir, descIchorDripRoom(room.floorCenter()), plan)) != null;
    }

    /** Grows a small log room onto the network. */
    public static boolean buildSmallLogRoom(Plan plan, RandomSource rng) {
        int w = 3;
        return buildFixedRoom(w, w, 4, plan, rng,
            floor -> new SmallLogRoomPiece(floor, plan.palette()),
            (room, dir) -> addFixedRoom(room, dir, descSmallLogRoom(room.floorCenter()), plan)) != null;
    }

    /** Grows a glow grotto onto the network. */
    public static boolean buildGlowGrotto(Plan plan, RandomSource rng) {
        RoomShape shape = RoomShape.pick(rng);
        return buildFixedRoom(shape.wx(), shape.wz(), shape.h(), shape.depth(), plan, rng,
            floor -> new GlowGrottoPiece(floor, shape),
            (room, dir) -> addFixedRoom(room, dir, descGlowGrotto(room.floorCenter(),
                room.shape()), plan)) != null;
    }

    /** Grows a snare room onto the network and scatters quickmud over the
     * surface cells above its surrounding columns ({@code surfaceOver}
     * returns null where there is none). Returns the floor centre, or null
     * when no site could settle. */
    @Nullable
    public static BlockPos buildSnareRoom(Plan plan, RandomSource rng,
                                 Function<BlockPos, BlockPos> surfaceOver) {
        return buildFixedRoomDirected(7, 7, 9, 0, plan,
            rng, (floor, entryDir) -> new SnareRoomPiece(floor, entryDir, plan.palette()),
            (room, dir) -> {
            // The room is added by hand rather than through addFixedRoom because its descriptor
            // needs the snare list, which is only known after the scatter.
            room.collectBlocks(plan.positions(), plan.states());
            plan.rooms().add(room.getRoomData());
            List<BlockPos> snares = new ArrayList<>();
            Set<Long> taken = new HashSet<>();
            // nextInt(5) gives 0..4, so the count is 6..10 inclusive.
            int count = SNARES_MIN + rng.nextInt(SNARES_MAX - SNARES_MIN + 1);
            for (int i = 0; i < count; i++) {
                // Each offset is nextInt(10) - 5, which gives -5..4, so the columns cover a 10x10
                // square around the centre.
                BlockPos column = room.floorCenter().offset(
                    rng.nextInt(SNARE_SPREAD) - SNARE_SPREAD / 2, 0,
                    rng.nextInt(SNARE_SPREAD) - SNARE_SPREAD / 2);
                BlockPos surface = surfaceOver.apply(column);
                // A draw with no surface or a repeated surface is dropped and not retried, so
                // fewer than count snares can land.
                if (surface == null || !taken.add(surface.asLong())) continue;
                snares.add(surface);
                plan.positions().add(surface);
                plan.states().add(ModBlocks.QUICKMUD.get().defaultBlockState());
            }
            plan.descs().add(descSnareRoom(room.floorCenter(), dir, snares));
            // Only the wall opposite the entry stays free for links.
            room.getRoomData().markWallUsed(dir);
            room.getRoomData().markWallUsed(dir.getClockWise());
            room.getRoomData().markWallUsed(dir.getCounterClockWise());
        });
    }

    /** Grows an inoculation chamber onto the network. */
    public static boolean buildInoculationChamber(Plan plan, RandomSource rng) {
        // The footprint is not square; wForDir picks the extent along each approach.
        return buildFixedRoom(6, 4, 7, plan, rng,
            floor -> new InoculationChamberPiece(floor, plan.palette()),
            (room, dir) -> addFixedRoom(room, dir, descInoculationChamber(room.floorCenter()), plan)) != null;
    }

    /** Grows a growth-corridor room onto the network, either at a dead end
     * or directly against a centred connection of an existing room. */
    public static boolean buildGrowthCorridor(Plan plan, RandomSource rng) {
        int len = 4;
        List<Site> sites = new ArrayList<>();

        for (CompoundTag de : new ArrayList<>(plan.deadEnds())) {
            Direction deDir = Direction.values()[de.getInt("dir")];
            BlockPos deStart = BlockPos.of(de.getLong("start"));
            int deLen = de.getInt("len");
            GrowthCorridor corridor = new GrowthCorridor(
                deStart.relative(deDir, deLen + len), deDir.getAxis());
            BlockPos carve = deStart.relative(deDir, deLen);
            int pad = deLen == 0 ? 0 : 1;
            sites.add(new Site(corridor.floorCenter(), deStart,
                new Side(deStart, deDir), corridor.wx(), corridor.wz(),
                4, 0, pad, () -> {
                plan.deadEnds().remove(de);
                GrowthCorridorRoomPiece room = new GrowthCorridorRoomPiece(
                    corridor, plan.palette());
                addFixedRoom(room, deDir.getOpposite(), descGrowthCorridor(corridor), plan);
                addCarve(carve, deDir, CorridorSpec.CLASSIC, plan);
                linkNeighbours(room.getRoomData(), rng, plan);
            }));
        }

        for (RoomData source : plan.rooms()) {
            for (RoomData.ConnectionPoint cp : source.availableConnections()) {
                // Only centred connection points take a growth corridor.
                if (cp.offset() != 0) continue;
                CorridorSpec cspec = CorridorSpec.pick(rng);
                GrowthCorridor corridor = new GrowthCorridor(
                    cp.floorOutside().relative(cp.dir(), len),
                    cp.dir().getAxis());
                // The corridor has length 0, so the carve sits at the mouth itself and the site
                // gets no padding.
                BlockPos carve = cp.floorOutside();
                sites.add(new Site(corridor.floorCenter(), cp.floorOutside(),
                    new Side(source.floorCenter(), cp.dir()),
                    corridor.wx(), corridor.wz(), 4, 0, 0, () -> {
                    source.markWallUsed(cp.dir());
                    // A zero-length corridor still records a descriptor.
                    addCorridor(cp.floorOutside(), cp.dir(), 0, cspec, plan);
                    GrowthCorridorRoomPiece room = new GrowthCorridorRoomPiece(
                        corridor, plan.palette());
                    addFixedRoom(room, cp.dir().getOpposite(), descGrowthCorridor(corridor), plan);
                    addCarve(carve, cp.dir(), cspec, plan);
                    linkNeighbours(room.getRoomData(), rng, plan);
                }));
            }
        }
        return settle(sites, rng, plan) != null;
    }

    /** Turns the sanctum room into a hyphae nexus: builds the nexus over
     * it, rewrites its descriptor, raises the staircase to the new height
     * and rebuilds the openings around it. Returns the geastrum site in the
     * nexus, or null when the sanctum or staircase descriptor is missing. */
    @Nullable
    public static BlockPos buildHyphaeNexus(Plan plan) {
        CompoundTag sanctum = null;
        CompoundTag stair = null;
        // When several exist, the last sanctum and the last staircase in the list are used.
        for (CompoundTag desc : plan.descs()) {
            int type = desc.getInt("type");
            if (type == TYPE_SANCTUM_ROOM) sanctum = desc;
            else if (type == TYPE_STAIRCASE) stair = desc;
        }
        if (sanctum == null || stair == null) return null;

        BlockPos fc = BlockPos.of(sanctum.getLong("fc"));
        HyphaeNexusPiece nexus = new HyphaeNexusPiece(fc,
            RoomShape.load(sanctum, legacyRoomShape(sanctum)), plan.palette(), List.of());
        nexus.collectBlocks(plan.positions(), plan.states());

        // Rewrite the sanctum descriptor as a nexus so a rebuild matches.
        RoomShape shape = nexus.shape();
        // The descriptor object already in plan.descs is changed in place, so the list now holds a
        // nexus entry. sanctumFloor still finds it.
        sanctum.putInt("type", TYPE_HYPHAE_NEXUS);
        shape.save(sanctum);

        // Record how far the staircase has to rise above its base height.
        stair.putInt("raised", shape.h() - 4);

        // Replace the sanctum's room data with the taller nexus and rebuild
        // the corridors and carves that open into it.
        List<RoomData> rooms = plan.rooms();
        for (int i = 0; i < rooms.size(); i++) {
            RoomData r = rooms.get(i);
            if (r.floorCenter().equals(fc)) {
                // Only the list slot is replaced. The loop indexes rather than iterates, so set()
                // during the loop is allowed.
                rooms.set(i, r.withHeight(shape.h()));
                // The openings are replayed after the nexus blocks, so in the lists their corridor
                // and carve entries follow the nexus walls they cut through. The old r.min/r.max
                // are used because withHeight returns a new object.
                rebuild(openings(plan.descs(), r.min, r.max), plan.palette(),
                        plan.positions(), plan.states());
            }
        }
        return fc.above().offset(
            geastrumOffset(shape.wx(), shape.wz(), nexus::isFloorOpen));
    }

    /** Places ichor tanks in the nexus, each in a different random corner,
     * and records them in its descriptor. Returns the geastrum site in the
     * vaulted nexus, or null when there is no nexus or too few corners. */
    @Nullable
    public static BlockPos buildIchorVault(Plan plan, RandomSource rng) {
        CompoundTag nexusDesc = null;
        for (CompoundTag desc : plan.descs()) {
            if (desc.getInt("type") == TYPE_HYPHAE_NEXUS) nexusDesc = desc;
        }
        if (nexusDesc == null) return null;

        BlockPos fc = BlockPos.of(nexusDesc.getLong("fc"));
        RoomShape shape = RoomShape.load(nexusDesc, legacyRoomShape(nexusDesc));
        // The corner lists are copied into a mutable list because shuffle swaps elements in place.
        List<List<BlockPos>> corners = new ArrayList<>(new HyphaeNexusPiece(fc, shape, plan.palette(), List.of())
                .tankSlotsByCorner().values());
        if (corners.size() < VAULT_TANKS) return null;
        // Shuffling and then taking the first VAULT_TANKS entries gives tanks in distinct corners.
        shuffle(corners, rng);
        List<BlockPos> tanks = new ArrayList<>();
        for (List<BlockPos> corner : corners.subList(0, VAULT_TANKS)) {
            tanks.add(corner.get(rng.nextInt(corner.size())));
        }
        // This overwrites any earlier "tanks" array in the descriptor.
        nexusDesc.putLongArray("tanks", tanks.stream().mapToLong(BlockPos::asLong).toArray());
        BlockState tank = ModBlocks.ICHOR_TANK.get().defaultBlockState();
        for (BlockPos pos : tanks) {
            plan.positions().add(pos);
            plan.states().add(tank);
        }
        // The probe includes the tanks so the geastrum site avoids the tank cells.
        HyphaeNexusPiece vaulted = new HyphaeNexusPiece(fc, shape, plan.palette(), tanks);
        return fc.above().offset(geastrumOffset(shape.wx(), shape.wz(), vaulted::isFloorOpen));
    }

    // The tank positions recorded in a nexus descriptor.
    private static List<BlockPos> tanks(CompoundTag nexusDesc) {
        List<BlockPos> tanks = new ArrayList<>();
        for (long pos : nexusDesc.getLongArray("tanks")) {
            tanks.add(BlockPos.of(pos));
        }
        return tanks;
    }

    /** Grows a bloom chamber onto the network; its wall opposite the entry
     * takes no links. */
    public static boolean buildBloomChamber(Plan plan, RandomSource rng) {
        int w = 4;
        return buildFixedRoomDirected(w, w, 7, 0, plan, rng,
            (floor, entryDir) -> new BloomChamberPiece(floor, plan.palette()),
            (room, dir) -> {
            addFixedRoom(room, dir, descBloomChamber(room.floorCenter()), plan);
            // The opposite wall is closed in addition to the entry wall.
            room.getRoomData().markWallUsed(dir.getOpposite());
        }) != null;
    }

    /** Grows a Dreaming Hollow onto the network, facing its entry. */
    public static boolean buildDreamingHollow(Plan plan, RandomSource rng) {
        RoomShape shape = DreamingHollowPiece.pick(rng);
        return buildFixedRoomDirected(shape.wx(), shape.wz(), shape.h(), 0, plan, rng,
            (floor, entryDir) -> new DreamingHollowPiece(floor, entryDir, shape, plan.palette()),
            (room, dir) -> addFixedRoom(room, dir, descDreamingHollow(
                room.floorCenter(), dir, room.shape()), plan)) != null;
    }

    /** Grows a sclerotia room onto the network; none of its walls take
     * further links. */
    public static boolean buildSclerotiaRoom(Plan plan, RandomSource rng, Pocket shelter) {
        int w = 4;
        return buildFixedRoomDirected(w, w, 6, 1, plan, rng,
            (floor, entryDir) -> new SclerotiaRoomPiece(floor, entryDir, plan.palette(), shelter),
            (room, dir) -> {
            room.collectBlocks(plan.positions(), plan.states());
            plan.rooms().add(room.getRoomData());
            // The descriptor stores the heart under "fc"; openSpace and inSclerotiaShelter read
            // that key as the heart.
            plan.descs().add(descSclerotiaRoom(room.heart(), dir));
            for (Direction side : Direction.Plane.HORIZONTAL) {
                room.getRoomData().markWallUsed(side);
            }
        }) != null;
    }

    /** Grows one grand chamber onto the network. */
    public static boolean buildGrandChamber(Plan plan, RandomSource rng) {
        RoomShape shape = RoomShape.pickGrand(rng);
        return buildFixedRoom(shape.wx(), shape.wz(), shape.h(), shape.depth(), plan, rng,
            floor -> new RoomPiece(floor, shape, plan.palette(), RoomDecor.GROWN),
            (room, dir) -> {
                // Marked so the core prices and counts it as a grand chamber, not a plain room.
                CompoundTag desc = descRoom(room);
                desc.putBoolean("grand", true);
                addFixedRoom(room, dir, desc, plan);
            }) != null;
    }

    /** Grows a fixed-footprint room with no sub-floor. Returns the settled
     * site's floor centre, or null if nothing could settle. */
    @Nullable
    private static <P extends StructurePiece> BlockPos buildFixedRoom(int wx, int wz, int h,
            Plan plan, RandomSource rng, Function<BlockPos, P> factory,
            BiConsumer<P, Direction> attach) {
        return buildFixedRoom(wx, wz, h, 0, plan, rng, factory, attach);
    }

    /** As above for rooms reaching {@code depth} blocks below their floor. */
    @Nullable
    private static <P extends StructurePiece> BlockPos buildFixedRoom(int wx, int wz, int h,
            int depth, Plan plan, RandomSource rng, Function<BlockPos, P> factory,
            BiConsumer<P, Direction> attach) {
        return buildFixedRoomDirected(wx, wz, h, depth, plan, rng,
            (floor, entryDir) -> factory.apply(floor), attach);
    }

    /** Offers the room at every dead end and every free connection (either
     * joined directly or through a 3-5 block corridor) and lets
     * {@link #settle} commit one. The factory receives the entry direction. */
    @Nullable
    private static <P extends StructurePiece> BlockPos buildFixedRoomDirected(int wx, int wz, int h,
            int depth, Plan plan, RandomSource rng, BiFunction<BlockPos, Direction, P> factory,
            BiConsumer<P, Direction> attach) {
        List<Site> sites = new ArrayList<>();

        for (CompoundTag de : new ArrayList<>(plan.deadEnds())) {
            BlockPos deStart = BlockPos.of(de.getLong("start"));
            Direction deDir = Direction.values()[de.getInt("dir")];
            int deLen = de.getInt("len");
            int wApproach = wForDir(deDir, wx, wz);
            BlockPos floor = deStart.relative(deDir, deLen + wApproach);
            BlockPos carve = deStart.relative(deDir, deLen);
            int pad = deLen == 0 ? 0 : 1;
            sites.add(new Site(floor, deStart,
                new Side(deStart, deDir), wx, wz, h, depth, pad, () -> {
                plan.deadEnds().remove(de);
                // The factory and attach both receive the entry direction, which is the opposite
                // of the growth direction.
                P room = factory.apply(floor, deDir.getOpposite());
                attach.accept(room, deDir.getOpposite());
                addCarve(carve, deDir, CorridorSpec.CLASSIC, plan);
                linkNeighbours(room.getRoomData(), rng, plan);
            }));
        }

        for (RoomData source : plan.rooms()) {
            for (RoomData.ConnectionPoint cp : source.availableConnections()) {
                boolean direct = rng.nextBoolean();
                int len = direct ? 0 : 3 + rng.nextInt(3);
                int pad = direct ? 0 : 1;
                CorridorSpec cspec = CorridorSpec.pick(rng);
                int wApproach = wForDir(cp.dir(), wx, wz);
                BlockPos floor = cp.floorOutside().relative(cp.dir(), len + wApproach);
                BlockPos carve = cp.floorOutside().relative(cp.dir(), len);
                sites.add(new Site(floor, cp.floorOutside(),
                    new Side(source.floorCenter(), cp.dir()), wx, wz, h, depth, pad, () -> {
                    source.markWallUsed(cp.dir());
                    addCorridor(cp.floorOutside(), cp.dir(), len, cspec, plan);
                    P room = factory.apply(floor, cp.dir().getOpposite());
                    attach.accept(room, cp.dir().getOpposite());
                    addCarve(carve, cp.dir(), cspec, plan);
                    linkNeighbours(room.getRoomData(), rng, plan);
                }));
            }
        }

        return settle(sites, rng, plan);
    }

    /** One proposed room: its footprint (padded around the sides), a probe
     * room for link checks, and the commit that builds it. */
    private record Site(BlockPos floor, BlockPos door, Side side, BlockPos min, BlockPos max,
                        RoomData probe, Runnable commit) {
        /**
         * Example: wx=wz=3, h=4, depth=0, pad=1 at floor (0,64,0) gives a box of
         * (-4,64,-4)..(4,68,4). The probe keeps the unpadded 3x3 half-extents.
         */
        Site(BlockPos floor, BlockPos door, Side side, int wx, int wz, int h, int depth, int pad,
             Runnable commit) {
            this(floor, door, side, floor.offset(-(wx + pad), -depth, -(wz + pad)),
                floor.offset(wx + pad, h, wz + pad),
                new RoomData(floor, wx, wz, h, depth), commit);
        }

        /** Whether any connection of the probe, other than the entry side,
         * could link to one of the given rooms. */
        boolean links(List<RoomData> rooms) {
            // The entry side faces the site's own source, so it is not counted as a link.
            Direction entry = side.dir().getOpposite();
            for (RoomData.ConnectionPoint from : probe.availableConnections()) {
                if (from.dir() != entry && findLink(probe, from, rooms) != null) return true;
            }
            return false;
        }
    }

    /** The edge a site grows from: its anchor cell and direction. */
    private record Side(BlockPos anchor, Direction dir) {}

    /** Shuffles the sites, drops those overlapping existing rooms, puts the
     * ones that could link to neighbours first, and then applies the plan's
     * siting policy. Returns the committed site's floor, or null when
     * nothing was committed. */
    @Nullable
    private static BlockPos settle(List<Site> sites, RandomSource rng, Plan plan) {
        // Shuffling first makes the partition below stable within each group, with random order
        // inside the group.
        shuffle(sites, rng);
        List<Site> ordered = new ArrayList<>(sites.size());
        List<Site> lone = new ArrayList<>();
        for (Site site : sites) {
            // Sites whose padded box touches any existing room are dropped.
            if (plan.rooms().stream().anyMatch(r -> r.overlaps(site.min(), site.max()))) continue;
            (site.links(plan.rooms()) ? ordered : lone).add(site);
        }
        ordered.addAll(lone);
        Set<Side> surveyed = new HashSet<>();
        List<Site> offered = new ArrayList<>();
        for (Site site : ordered) {
            switch (plan.siting()) {
                case Siting.First first -> {}
                case Siting.At at -> {
                    // offer() runs before the floor test, so every earlier site is registered
                    // exactly as Survey would register it. Given the same ordering, a floor that
                    // Survey skipped for overlap or a repeated side is not committed here either.
                    if (!offer(site, surveyed, offered) || !at.floor().equals(site.floor())) continue;
                }
                case Siting.Through through -> {
                    // Through skips offer(), so overlap between candidates is not checked here.
                    if (!through.door().equals(site.door())) continue;
                }
                case Siting.Survey survey -> {
                    // Survey only records candidate spots and never commits.
                    if (offer(site, surveyed, offered)) {
                        survey.found().add(new Siting.Spot(site.floor(), site.door()));
                    }
                    // Returns null both when max spots are found and when the list runs out.
                    if (survey.found().size() >= survey.max()) return null;
                    continue;
                }
            }
            site.commit().run();
            return site.floor();
        }
        return null;
    }

    /** Accepts a site when it overlaps no previously offered site and its
     * side hasn't been offered yet. */
    private static boolean offer(Site site, Set<Side> surveyed, List<Site> offered) {
        // The earlier site's unpadded probe is tested against this site's padded box, so offered
        // sites may sit closer together than the padding around existing rooms allows.
        if (offered.stream().anyMatch(o -> o.probe().overlaps(site.min(), site.max()))) return false;
        // Side is a record, so two sites are the same side when anchor and direction are equal.
        // Every connection on one wall of a room shares (floorCenter, dir), so only the first site
        // from that wall is offered.
        if (!surveyed.add(site.side())) return false;
        offered.add(site);
        return true;
    }

    private static void addFixedRoom(StructurePiece room, Direction entryDir, CompoundTag desc, Plan plan) {
        room.collectBlocks(plan.positions(), plan.states());
        plan.rooms().add(room.getRoomData());
        plan.descs().add(desc);
        // Marking the entry wall keeps both linkNeighbours and later growth off it.
        room.getRoomData().markWallUsed(entryDir);
    }

    private static void attachRoom(RoomPiece room, Direction entryDir, Plan plan) {
        addFixedRoom(room, entryDir, descRoom(room), plan);
    }

    /** Links a newly added room to facing neighbours through short
     * straight corridors, at most one per direction and
     * {@link #MAX_EXTRA_LINKS} in total. */
    private static void linkNeighbours(RoomData added, RandomSource rng, Plan plan) {
        int links = 0;
        EnumSet<Direction> linked = EnumSet.noneOf(Direction.class);
        for (RoomData.ConnectionPoint from : added.availableConnections()) {
            // Stops after MAX_EXTRA_LINKS links, counting only successful ones.
            if (links >= MAX_EXTRA_LINKS) return;
            if (linked.contains(from.dir())) continue;
            Link link = findLink(added, from, plan.rooms());
            if (link == null) continue;
            CorridorSpec spec = CorridorSpec.pick(rng);
            // Both walls are marked so neither room offers those mouths again.
            added.markWallUsed(from.dir());
            link.other().markWallUsed(link.to().dir());
            linked.add(from.dir());
            addCorridor(from.floorOutside(), from.dir(), link.len(), spec, plan);
            // The carve lands one block past the far mouth, in the other room's wall. Example: a
            // EAST mouth at x=10 and the other mouth at x=14 give len 5 (x=10..14), so the carve
            // is at x=15.
            addCarve(from.floorOutside().relative(from.dir(), link.len()), from.dir(), spec, plan);
            links++;
        }
    }

    /** A link target: which room and which of its mouths faces back. */
    private record Link(RoomData other, RoomData.ConnectionPoint to, int len) {}

    /** The first room within reach whose facing mouth can be joined by a
     * straight run of at most {@link #MAX_LINK_LEN} blocks that no third
     * room blocks. */
    @Nullable
    private static Link findLink(RoomData added, RoomData.ConnectionPoint from,
                         List<RoomData> rooms) {
        // Reach widens the box horizontally only; other rooms must still overlap the added room's
        // height span.
        final int reach = 10;
        BlockPos reachMin = added.min.offset(-reach, 0, -reach);
        BlockPos reachMax = added.max.offset(reach, 0, reach);
        for (RoomData other : rooms) {
            if (other == added || !other.overlaps(reachMin, reachMax)) continue;
            RoomData.ConnectionPoint to = facingConnection(from, other);
            if (to == null) continue;
            int len = straightRunLength(from, to);
            // MAX_LINK_LEN 8 corresponds to a gap of 7 between the mouths.
            if (len < 0 || len > MAX_LINK_LEN) continue;
            if (runBlocked(from, len, added, other, rooms)) continue;
            return new Link(other, to, len);
        }
        return null;
    }

    /** The mouth on {@code other} that faces {@code from}: opposite
     * direction, same height, aligned on the cross axis. */
    private static RoomData.@Nullable ConnectionPoint facingConnection(
            RoomData.ConnectionPoint from, RoomData other) {
        BlockPos a = from.floorOutside();
        for (RoomData.ConnectionPoint to : other.availableConnections()) {
            if (to.dir() != from.dir().getOpposite()) continue;
            BlockPos b = to.floorOutside();
            // Mouths at different heights never link.
            if (a.getY() != b.getY()) continue;
            boolean aligned = from.dir().getAxis() == Direction.Axis.X
                    ? a.getZ() == b.getZ() : a.getX() == b.getX();
            if (aligned) return to;
        }
        return null;
    }

    /** Gap between the two mouths along the facing axis, plus one; -1 when
     * the second mouth lies more than one block behind the first. */
    private static int straightRunLength(RoomData.ConnectionPoint from, RoomData.ConnectionPoint to) {
        BlockPos a = from.floorOutside();
        BlockPos b = to.floorOutside();
        int gap = switch (from.dir()) {
            case EAST -> b.getX() - a.getX();
            case WEST -> a.getX() - b.getX();
            case SOUTH -> b.getZ() - a.getZ();
            case NORTH -> a.getZ() - b.getZ();
            // Up and down have no horizontal run; MIN_VALUE is below -1, so these return -1 and
            // findLink skips them.
            default -> Integer.MIN_VALUE;
        };
        // Example, facing EAST: a.x=10, b.x=14 gives gap 4 and returns 5. b.x=9 gives gap -1 and
        // returns 0, which is a direct join. b.x=8 returns -1.
        return gap < -1 ? -1 : gap + 1;
    }

    /** Whether any room other than the two being joined overlaps the run's
     * box (padded by 2 on the sides, 4 high). */
    private static boolean runBlocked(RoomData.ConnectionPoint from, int len,
                             RoomData added, RoomData other, List<RoomData> rooms) {
        // A run of length 0 is a direct join with no blocks between the mouths.
        if (len <= 0) return false;
        BlockPos a = from.floorOutside();
        BlockPos end = a.relative(from.dir(), len - 1);
        // Example: an EAST run from (10,64,5) with len 5 gives the box (8,64,3)..(16,68,7).
        BlockPos lo = new BlockPos(
                Math.min(a.getX(), end.getX()) - 2,
                a.getY(), Math.min(a.getZ(), end.getZ()) - 2);
        BlockPos hi = new BlockPos(
                Math.max(a.getX(), end.getX()) + 2,
                a.getY() + 4,
                Math.max(a.getZ(), end.getZ()) + 2);
        for (RoomData r : rooms) {
            if (r == added || r == other) continue;
            if (r.overlaps(lo, hi)) return true;
        }
        return false;
    }

    private static void addCorridor(BlockPos start, Direction dir, int len, CorridorSpec spec, Plan plan) {
        new CorridorPiece(start, dir, len, spec, plan.palette()).collectBlocks(plan.positions(), plan.states());
        plan.descs().add(descCorridor(start, dir, len, spec));
    }

    private static void addCarve(BlockPos pos, Direction dir, CorridorSpec spec, Plan plan) {
        new CarvePiece(pos, dir, spec).collectBlocks(plan.positions(), plan.states());
        plan.descs().add(descCarve(pos, dir, spec));
    }

    /** The footprint extent along the axis of {@code dir}. */
    private static int wForDir(Direction dir, int wx, int wz) {
        // Approaching along Z meets the wz extent; approaching along X meets wx.
        return dir.getAxis() == Direction.Axis.Z ? wz : wx;
    }

    private static <T> void shuffle(List<T> list, RandomSource rng) {
        // Fisher–Yates shuffle in place, using the given rng.
        for (int i = list.size() - 1; i > 0; i--) {
            int j = rng.nextInt(i + 1);
            T tmp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, tmp);
        }
    }

    // --- Descriptors ----------------------------------------------------

    private static CompoundTag descDome(BlockPos core, Direction door) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_DOME);
        t.putLong("core", core.asLong());
        t.putInt("door", door.get2DDataValue());
        return t;
    }

    private static CompoundTag descRoom(RoomPiece room) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_ROOM);
        t.putLong("fc", room.floorCenter().asLong());
        room.shape().save(t);
        return t;
    }

    private static CompoundTag descSanctumRoom(BlockPos fc, RoomShape shape) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_SANCTUM_ROOM);
        t.putLong("fc", fc.asLong());
        shape.save(t);
        return t;
    }

    private static CompoundTag descCorridor(BlockPos start, Direction dir, int len, CorridorSpec spec) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_CORRIDOR);
        t.putLong("start", start.asLong());
        t.putInt("dir", dir.ordinal());
        t.putInt("len", len);
        spec.save(t);
        return t;
    }

    private static CompoundTag descCarve(BlockPos pos, Direction dir, CorridorSpec spec) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_CARVE);
        t.putLong("pos", pos.asLong());
        t.putInt("dir", dir.ordinal());
        spec.save(t);
        return t;
    }

    private static CompoundTag descDecayPitRoom(BlockPos fc, RoomShape shape) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_DECAY_PIT_ROOM);
        t.putLong("fc", fc.asLong());
        shape.save(t);
        return t;
    }

    private static CompoundTag descSporeCrypt(BlockPos fc) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_SPORE_CRYPT);
        t.putLong("fc", fc.asLong());
        return t;
    }

    private static CompoundTag descSmallLogRoom(BlockPos fc) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_SMALL_LOG_ROOM);
        t.putLong("fc", fc.asLong());
        return t;
    }

    private static CompoundTag descIchorDripRoom(BlockPos fc) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_ICHOR_DRIP_ROOM);
        t.putLong("fc", fc.asLong());
        // Version key: descriptors without "r" rebuild as the legacy room.
        t.putInt("r", 5);
        return t;
    }

    private static CompoundTag descGrowthCorridor(GrowthCorridor corridor) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_GROWTH_CORRIDOR);
        t.putLong("fc", corridor.floorCenter().asLong());
        t.putBoolean("alongX", corridor.axis() == Direction.Axis.X);
        return t;
    }

    // --- Geometry queries over descriptors -------------------------------

    /** The floor centre of the first sanctum or nexus descriptor, or null. */
    @Nullable
    public static BlockPos sanctumFloor(List<CompoundTag> descs) {
        for (CompoundTag desc : descs) {
            int type = desc.getInt("type");
            // This matches the sanctum before and after it is turned into a nexus.
            if (type == TYPE_SANCTUM_ROOM || type == TYPE_HYPHAE_NEXUS)
                return BlockPos.of(desc.getLong("fc"));
        }
        return null;
    }

    public static GrowthCorridor growthCorridor(CompoundTag desc) {
        return new GrowthCorridor(BlockPos.of(desc.getLong("fc")),
            desc.getBoolean("alongX") ? Direction.Axis.X : Direction.Axis.Z);
    }

    /** Staircase descriptor depth, 16 when the key is missing. */
    public static int staircaseDepth(CompoundTag desc) {
        return desc.contains("depth") ? desc.getInt("depth")
                : 16;
    }

    /** Every corridor with an end, and every carve, within reach of the
     * given box. */
    public static List<CompoundTag> openings(List<CompoundTag> descs,
                                 BlockPos min, BlockPos max) {
        List<CompoundTag> found = new ArrayList<>();
        for (CompoundTag desc : descs) {
            int type = desc.getInt("type");
            if (type == TYPE_CORRIDOR) {
                BlockPos start = BlockPos.of(desc.getLong("start"));
                // The corridor end is start + len along dir; both ends are tested.
                BlockPos end = start.relative(
                    Direction.values()[desc.getInt("dir")], desc.getInt("len"));
                if (near(min, max, start) || near(min, max, end)) found.add(desc);
            } else if (type == TYPE_CARVE) {
                BlockPos pos = BlockPos.of(desc.getLong("pos"));
                if (near(min, max, pos)) found.add(desc);
            }
        }
        return found;
    }

    /** Whether {@code pos} lies within the box widened by 2 horizontally. */
    public static boolean near(BlockPos min, BlockPos max, BlockPos pos) {
        // Only X and Z are compared; any height matches.
        return pos.getX() >= min.getX() - 2 && pos.getX() <= max.getX() + 2
                && pos.getZ() >= min.getZ() - 2 && pos.getZ() <= max.getZ() + 2;
    }

    private static SanctuaryStaircasePiece staircase(CompoundTag desc) {
        // "raised" lifts the staircase above its base height; missing means 0.
        return new SanctuaryStaircasePiece(BlockPos.of(desc.getLong("core")),
            staircaseDepth(desc), 4 + desc.getInt("raised"));
    }

    private static CompoundTag descStaircase(BlockPos core, int depth) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_STAIRCASE);
        t.putLong("core", core.asLong());
        t.putInt("depth", depth);
        return t;
    }

    private static CompoundTag descGeastrum(BlockPos pos) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_GEASTRUM);
        t.putLong("pos", pos.asLong());
        return t;
    }

    private static CompoundTag descInoculationChamber(BlockPos fc) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_INOCULATION_CHAMBER);
        t.putLong("fc", fc.asLong());
        return t;
    }

    /** The direction a snare room descriptor faces, or the legacy front when
     * it records none. */
    public static Direction snareRoomFront(CompoundTag desc) {
        return desc.contains("dir") ? Direction.values()[desc.getInt("dir")]
                : SnareRoomPiece.LEGACY_FRONT;
    }

    private static CompoundTag descSnareRoom(BlockPos fc, Direction entryDir, List<BlockPos> snares) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_SNARE_ROOM);
        t.putLong("fc", fc.asLong());
        t.putInt("dir", entryDir.ordinal());
        t.putLongArray("snares", snares.stream().mapToLong(BlockPos::asLong).toArray());
        return t;
    }

    private static CompoundTag descGlowGrotto(BlockPos fc, RoomShape shape) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_GLOW_GROTTO);
        t.putLong("fc", fc.asLong());
        shape.save(t);
        return t;
    }

    private static CompoundTag descSclerotiaRoom(BlockPos heart, Direction entryDir) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_SCLEROTIA_ROOM);
        // The heart is stored under the same "fc" key that room descriptors use.
        t.putLong("fc", heart.asLong());
        t.putInt("dir", entryDir.ordinal());
        return t;
    }

    /** Whether {@code pos} lies inside any sclerotia room's volume. */
    public static boolean inSclerotiaShelter(List<CompoundTag> descs, BlockPos pos) {
        for (CompoundTag desc : descs) {
            if (desc.getInt("type") == TYPE_SCLEROTIA_ROOM
                    && SclerotiaVolume.contains(BlockPos.of(desc.getLong("fc")), pos)) return true;
        }
        return false;
    }

    private static CompoundTag descDreamingHollow(
            BlockPos fc, Direction entryDir, RoomShape shape) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_DREAMING_HOLLOW);
        t.putLong("fc", fc.asLong());
        t.putInt("dir", entryDir.ordinal());
        shape.save(t);
        return t;
    }

    private static CompoundTag descBloomChamber(BlockPos fc) {
        CompoundTag t = new CompoundTag();
        t.putInt("type", TYPE_BLOOM_CHAMBER);
        t.putLong("fc", fc.asLong());
        return t;
    }

    /**
     * positions and states are parallel lists that must stay index-aligned; openBox pairs them by
     * index. Commits append blocks and descriptors in the same order that rebuild later replays.
     */
    public record Plan(List<RoomData> rooms, List<CompoundTag> deadEnds,
                       NetworkPalette palette,
                       List<BlockPos> positions,
                       List<BlockState> states,
                       List<CompoundTag> descs,
                       Siting siting) {}
}
