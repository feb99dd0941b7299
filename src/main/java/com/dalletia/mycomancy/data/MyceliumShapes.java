/*
 * Generates build sequences as lists of courses, where each course is a list of block positions to
 * be placed together, in list order. cage works from a centre, pillar from a foot position and
 * height, bridge from two endpoints and a span, and platform from a set of ground positions.
 */
package com.dalletia.mycomancy.data;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class MyceliumShapes {

    /**
     * Distance in blocks between points sampled along a bridge line.
     */
    private static final double SAMPLE = 0.2;
    /**
     * Caps a bridge at span times four courses, which bounds the stepping loop even when the line
     * is steep.
     */
    private static final int MAX_COURSES_PER_BLOCK = 4;

    private MyceliumShapes() {
    }

    /**
     * Five courses: a 3x3 floor below the centre, then three rings at heights 0 to 2, each holding
     * twelve blocks two out on every side with the corners left open, then a 3x3 roof at height 3.
     */
    public static List<List<BlockPos>> cage(BlockPos centre) {
        List<List<BlockPos>> courses = new ArrayList<>();

        courses.add(panel(centre.below()));

        for (int y = 0; y < 3; y++) {
            List<BlockPos> ring = new ArrayList<>();
            for (int i = -1; i <= 1; i++) {
                ring.add(centre.offset(i, y, -2));
                ring.add(centre.offset(i, y, 2));
                ring.add(centre.offset(-2, y, i));
                ring.add(centre.offset(2, y, i));
            }
            courses.add(ring);
        }

        courses.add(panel(centre.above(3)));

        return courses;
    }

    private static List<BlockPos> panel(BlockPos middle) {
        List<BlockPos> panel = new ArrayList<>(9);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                panel.add(middle.offset(x, 0, z));
            }
        }
        return panel;
    }

    public static List<List<BlockPos>> pillar(BlockPos feet, int height) {
        // A negative height gives an empty list; max keeps the capacity argument from being
        // negative, which ArrayList rejects.
        List<List<BlockPos>> courses = new ArrayList<>(Math.max(height, 0));
        for (int i = 0; i < height; i++) {
            courses.add(List.of(feet.above(i)));
        }
        return courses;
    }

    public static List<List<BlockPos>> bridge(Vec3 from, Vec3 to, int span) {
        double dx = to.x - from.x;
        double dz = to.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Coincident or purely vertical endpoints have no horizontal direction, so no bridge is
        // built.
        if (horizontal < 1.0e-4) {
            return List.of();
        }
        double stepX = dx / horizontal;
        double stepZ = dz / horizontal;
        // Rise per block of horizontal travel, so sampled points follow the slope from start to
        // end.
        double stepY = (to.y - from.y) / horizontal;

        double perpX = -stepZ;
        double perpZ = stepX;
        // Picks the single axis nearest the left perpendicular so the second deck block sits
        // beside the tread; heading east (stepX 1, stepZ 0) gives perp (0, 1), so sideX is 0 and
        // sideZ is 1.
        int sideX = Math.abs(perpX) >= Math.abs(perpZ) ? (int) Math.signum(perpX) : 0;
        int sideZ = sideX == 0 ? (int) Math.signum(perpZ) : 0;

        List<List<BlockPos>> courses = new ArrayList<>();
        BlockPos cursor = null;

        // Samples every 0.2 blocks up to span, which need not equal the real distance between the
        // endpoints.
        for (double travelled = SAMPLE; travelled <= span; travelled += SAMPLE) {
            BlockPos tread = BlockPos.containing(
                    from.x + stepX * travelled,
                    from.y + stepY * travelled,
                    from.z + stepZ * travelled);

            if (cursor == null) {
                cursor = tread;
                courses.add(deck(cursor, sideX, sideZ));
            } else {
                // Steps the cursor one axis at a time to each new tread so that consecutive
                // courses share a face, stopping at the course cap.
                while (!cursor.equals(tread) && courses.size() < span * MAX_COURSES_PER_BLOCK) {
                    cursor = toward(cursor, tread);
                    courses.add(deck(cursor, sideX, sideZ));
                }
            }
        }
        return courses;
    }

    /**
     * Moves one block, settling X first, then Z, then Y; a gap of (1, 1, 1) takes three calls.
     */
    private static BlockPos toward(BlockPos from, BlockPos to) {
        int dx = Integer.compare(to.getX(), from.getX());
        if (dx != 0) {
            return from.offset(dx, 0, 0);
        }
        int dz = Integer.compare(to.getZ(), from.getZ());
        if (dz != 0) {
            return from.offset(0, 0, dz);
        }
        return from.offset(0, Integer.compare(to.getY(), from.getY()), 0);
    }

    private static List<BlockPos> deck(BlockPos tread, int sideX, int sideZ) {
        return List.of(tread, tread.offset(sideX, 0, sideZ));
    }

    /**
     * Groups ground positions into rings by Chebyshev distance from their average X and Z,
     * rounded; blocks at x 0 and x 1 average 0.5, both lie 0.5 away and both round into ring 1.
     * Empty ground gives an empty list.
     */
    public static List<List<BlockPos>> platform(List<BlockPos> ground) {
        double cx = 0;
        double cz = 0;
        for (BlockPos pos : ground) {
            cx += pos.getX();
            cz += pos.getZ();
        }
        cx /= ground.size();
        cz /= ground.size();

        TreeMap<Integer, List<BlockPos>> rings = new TreeMap<>();
        for (BlockPos pos : ground) {
            int ring = (int) Math.round(Math.max(Math.abs(pos.getX() - cx), Math.abs(pos.getZ() - cz)));
            rings.computeIfAbsent(ring, r -> new ArrayList<>()).add(pos);
        }
        // TreeMap iterates keys in ascending order, so the innermost ring comes first.
        return List.copyOf(rings.values());
    }
}
