package com.dalletia.mycomancy.sclerotia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The region around a sclerotia heart that a packed pocket occupies.
 */
public final class SclerotiaVolume {
    /** Horizontal reach from the heart on each side. */
    public static final int RADIUS = 3;

    /** Layers below the heart's level the volume reaches. */
    public static final int BELOW = 0;

    /** Blocks above the heart the column reaches into. */
    public static final int ABOVE = 5;

    /** Every offset in the volume, heart excluded. */
    public static final List<BlockPos> OFFSETS = offsets();

    private SclerotiaVolume() {
    }

    private static List<BlockPos> offsets() {
        List<BlockPos> offsets = new ArrayList<>();
        // With RADIUS 3, BELOW 0 and ABOVE 5 the loops cover 7 × 6 × 7 = 294 cells. Skipping the
        // heart leaves 293 offsets.
        for (int y = -BELOW; y <= ABOVE; y++) {
            for (int x = -RADIUS; x <= RADIUS; x++) {
                for (int z = -RADIUS; z <= RADIUS; z++) {
                    if (x == 0 && y == 0 && z == 0) {
                        continue;
                    }
                    offsets.add(new BlockPos(x, y, z));
                }
            }
        }
        // The list is immutable, so callers cannot change the shared OFFSETS.
        return List.copyOf(offsets);
    }

    public static boolean contains(BlockPos heart, BlockPos pos) {
        int x = pos.getX() - heart.getX();
        int y = pos.getY() - heart.getY();
        int z = pos.getZ() - heart.getZ();
        // This is the same test the offsets loop applies: inside the box and not the heart itself.
        return (x != 0 || y != 0 || z != 0)
                && Math.abs(x) <= RADIUS && Math.abs(z) <= RADIUS
                && y >= -BELOW && y <= ABOVE;
    }

    public static BlockPos min(BlockPos heart) {
        return heart.offset(-RADIUS, -BELOW, -RADIUS);
    }

    public static BlockPos max(BlockPos heart) {
        return heart.offset(RADIUS, ABOVE, RADIUS);
    }

    /** The whole volume as one box. */
    public static AABB box(BlockPos heart) {
        // The box covers the full blocks from min to max inclusive, which is 7 wide, 6 tall and 7
        // deep.
        return AABB.encapsulatingFullBlocks(min(heart), max(heart));
    }

    public static Vec3 centre(BlockPos heart) {
        // The point is centred horizontally in the heart but sits at its floor, not its middle.
        // Creature offsets are measured from here.
        return new Vec3(heart.getX() + 0.5, heart.getY(), heart.getZ() + 0.5);
    }

    /** The quarter turn carrying {@code from} onto {@code to}; no turn if none does. */
    public static Rotation rotation(Direction from, Direction to) {
        // Between two horizontal directions some quarter turn always matches. A vertical direction
        // falls through to NONE.
        for (Rotation rotation : Rotation.values()) {
            if (rotation.rotate(from) == to) {
                return rotation;
            }
        }

        return Rotation.NONE;
    }

    /** Turns a vector about the vertical axis, heights untouched. */
    public static Vec3 rotate(Vec3 v, Rotation rotation) {
        return switch (rotation) {
            case NONE -> v;
            // This agrees with BlockPos.rotate. For example, (1, y, 2) turns to (-2, y, 1).
            case CLOCKWISE_90 -> new Vec3(-v.z, v.y, v.x);
            case CLOCKWISE_180 -> new Vec3(-v.x, v.y, -v.z);
            case COUNTERCLOCKWISE_90 -> new Vec3(v.z, v.y, -v.x);
        };
    }
}
