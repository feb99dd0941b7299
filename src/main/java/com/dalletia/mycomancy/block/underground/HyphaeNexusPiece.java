package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Hyphae Nexus — a rectangular chamber at least {@link #MIN_H} tall, with a 5×5
 * fixture ring at the centre, four gill columns running floor to ceiling, a 3×3 of
 * mycelial tunnels in the ceiling above the centre, and ichor tanks at given positions.
 *
 * <p>{@link #isFloorOpen} reports the floor cells not taken by the ring, the columns
 * or the tanks.
 */
public class HyphaeNexusPiece implements StructurePiece {
    /** The minimum inside height of the chamber. */
    public static final int MIN_H = 5;
    /** Half-extent of the central fixture ring (5×5). */
    private static final int RING = 2;
    private static final int SHAFT = 1;

    private final BlockPos floorCenter;
    private final RoomShape shape;
    private final RoomPiece room;
    /** Positions where ichor tanks are placed. */
    private final List<BlockPos> tanks;

    /** A chamber with the sanctum's footprint, raised to at least {@link #MIN_H}, flat and rectangular. */
    public HyphaeNexusPiece(BlockPos floorCenter, RoomShape sanctum, NetworkPalette palette, List<BlockPos> tanks) {
        this.floorCenter = floorCenter;
        this.tanks = tanks;
        // Keeps only the sanctum's footprint. Height is raised to at least MIN_H, and plan and
        // profile are always rectangle and flat.
        this.shape = new RoomShape(sanctum.wx(), sanctum.wz(), Math.max(MIN_H, sanctum.h()),
                0, RoomPlan.RECTANGLE, RoomProfile.FLAT);
        this.room = new RoomPiece(floorCenter, shape, palette, RoomDecor.DRESSED);
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> blocks) {
        // Fixtures replace the room's own blocks at the same positions; the rest are appended.
        Map<BlockPos, BlockState> fixtures = fixtures();
        // Only entries added by this call are matched; anything already in the lists is left
        // alone.
        int from = positions.size();
        room.collectBlocks(positions, blocks);
        for (int i = from; i < positions.size(); i++) {
            // remove() means each fixture replaces at most one block and is not appended again.
            BlockState fixture = fixtures.remove(positions.get(i));
            if (fixture != null) blocks.set(i, fixture);
        }
        // Fixtures at positions the room did not emit are appended in map insertion order.
        fixtures.forEach((pos, state) -> {
            positions.add(pos);
            blocks.add(state);
        });
    }

    /** The central ring, the gill columns, the tunnel skylight and the tanks, by position. */
    private Map<BlockPos, BlockState> fixtures() {
        // Insertion order makes the appended fixtures come out the same every time. A later put at
        // the same position wins, so tanks, put last, override anything else there.
        Map<BlockPos, BlockState> map = new LinkedHashMap<>();
        BlockState surface = ModBlocks.BROWN_MOSS.get().defaultBlockState();
        BlockState spring = ModBlocks.OYSTER_CLUSTER.get().defaultBlockState();
        BlockState glow = ModBlocks.ICHOR_GLASS.get().defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
        // 5×5 ring at floor level: ichor glass on the non-corner edge cells with moss
        // beneath, oyster clusters elsewhere; oysters above the corners, air above the
        // inner cells, and the centre left untouched above.
        for (int dz = -RING; dz <= RING; dz++) {
            for (int dx = -RING; dx <= RING; dx++) {
                boolean corner = Math.abs(dx) == RING && Math.abs(dz) == RING;
                // These are the 12 non-corner edge cells of the 5×5; the 4 corners and the inner
                // 3×3 get oyster clusters.
                boolean axis = !corner && (Math.abs(dx) == RING || Math.abs(dz) == RING);
                map.put(at(dx, 0, dz), axis ? glow : spring);
                if (axis) {
                    map.put(at(dx, -1, dz), surface);
                } else if (dx != 0 || dz != 0) {
                    map.put(at(dx, 1, dz), corner ? ModBlocks.OYSTERS.get().defaultBlockState() : air);
                }
            }
        }
        // The gills: four single-block columns, floor to ceiling, one in each quadrant.
        BlockState gill = ModBlocks.GILL_BLOCK.get().defaultBlockState();
        // With wx 6 the columns sit at x ±4; with wx 4 they sit at ±3, never less.
        int px = columnX();
        int pz = columnZ();
        for (int sz : new int[]{-1, 1}) {
            for (int sx : new int[]{-1, 1}) {
                // dy runs from 1 to h − 1, from just above the floor to just below the skylight
                // row at h.
                for (int dy = 1; dy < shape.h(); dy++) {
                    map.put(at(sx * px, dy, sz * pz), gill);
                }
            }
        }
        // The skylight: a 3×3 of mycelial tunnels in the ceiling above the centre.
        BlockState tunnel = ModBlocks.MYCELIAL_TUNNEL.get().defaultBlockState();
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                map.put(at(dx, shape.h(), dz), tunnel);
            }
        }
        BlockState dry = ModBlocks.ICHOR_TANK.get().defaultBlockState();
        for (BlockPos tank : tanks) {
            map.put(tank, dry);
        }
        return map;
    }

    /** Open floor cells beside each room corner where a tank may stand, keyed by
     * {@code signX + 2 * signZ}; corners without such a cell are left out. */
    public Map<Integer, List<BlockPos>> tankSlotsByCorner() {
        // (x, z) is the cell nearest the corner. The two candidates are its neighbours along each
        // wall, not that cell itself.
        int x = shape.wx() - 1;
        int z = shape.wz() - 1;
        Map<Integer, List<BlockPos>> slots = new LinkedHashMap<>();
        for (int signZ : new int[]{-1, 1}) {
            for (int signX : new int[]{-1, 1}) {
                List<BlockPos> corner = new ArrayList<>();
                for (int[] cell : new int[][]{{x, z - 1}, {x - 1, z}}) {
                    int dx = signX * cell[0];
                    int dz = signZ * cell[1];
                    if (!isFloorOpen(dx, dz) || RoomData.isConnectionCell(dx, dz, shape.wx(), shape.wz())) continue;
                    // Slots are at dy 1, the same height isFloorOpen() checks tanks at, so a tank
                    // placed in a slot closes that cell.
                    corner.add(at(dx, 1, dz));
                }
                // Keys are −3 for (−,−), −1 for (+,−), 1 for (−,+) and 3 for (+,+), so all four
                // are distinct.
                if (!corner.isEmpty()) slots.put(signX + 2 * signZ, corner);
            }
        }
        return slots;
    }

    /** Column offset on x: two in from the wall, but never inside the central ring. */
    private int columnX() {
        // At least RING + 1 = 3, one past the ring's edge at 2.
        return Math.max(RING + 1, shape.wx() - 2);
    }

    /** Column offset on z: two in from the wall, but never inside the central ring. */
    private int columnZ() {
        return Math.max(RING + 1, shape.wz() - 2);
    }

    /** Whether a floor cell (room-centre local coords) is free of ring, columns and tanks. */
    public boolean isFloorOpen(int dx, int dz) {
        if (Math.abs(dx) <= RING && Math.abs(dz) <= RING) return false;
        if (Math.abs(dx) == columnX() && Math.abs(dz) == columnZ()) return false;
        // Only tanks at dy 1 are seen; a tank at another height leaves the cell open.
        if (tanks.contains(at(dx, 1, dz))) return false;
        return room.isFloorOpen(dx, dz);
    }

    private BlockPos at(int dx, int dy, int dz) {
        return floorCenter.offset(dx, dy, dz);
    }

    @Override
    @Nullable
    public RoomData getRoomData() {
        return room.getRoomData();
    }

    public RoomShape shape() {
        return shape;
    }
}
