package com.dalletia.mycomancy.block.underground;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * A farm corridor — a walled run with two rows of crop cells flanking a centre lane.
 *
 * <p>Axis convention: {@code Axis.X} runs along x, {@code Axis.Z} along z — "along" is
 * the running direction of the centre lane, "across" the direction of the two crop rows.
 */
public record GrowthCorridor(BlockPos floorCenter, Direction.Axis axis) {
    /** Half-extent across the run. */
    public static final int HALF_WIDTH = 2;
    /** Half-extent along the run. */
    public static final int HALF_LENGTH = 4;
    public static final int HEIGHT = 4;

    /**
     * The keys "fc" and "axis" are what the encoded data holds. Renaming them stops previously
     * encoded data from decoding.
     */
    public static final Codec<GrowthCorridor> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.CODEC.fieldOf("fc").forGetter(GrowthCorridor::floorCenter),
            Direction.Axis.CODEC.fieldOf("axis").forGetter(GrowthCorridor::axis)
    ).apply(i, GrowthCorridor::new));

    /** Half-extent along x. */
    public int wx() {
        // Any axis other than X, Y included, is treated as Z here and in at() and acrossAxis().
        return axis == Direction.Axis.X ? HALF_LENGTH : HALF_WIDTH;
    }

    /** Half-extent along z. */
    public int wz() {
        return axis == Direction.Axis.X ? HALF_WIDTH : HALF_LENGTH;
    }

    /** A local cell, by signed distance across the run and along it. */
    public BlockPos at(int across, int dy, int along) {
        return axis == Direction.Axis.X
                ? floorCenter.offset(along, dy, across)
                : floorCenter.offset(across, dy, along);
    }

    /** The horizontal axis perpendicular to the run. */
    public Direction.Axis acrossAxis() {
        return axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    }

    /** Both crop rows, in world space: five cells per row, two above the floor. */
    public List<BlockPos> cropCells() {
        final List<BlockPos> cells = new ArrayList<>();
        // Rows sit at across ±1, just inside the half-width of 2. Along runs from −2 to 2, giving
        // 10 cells in all.
        for (int across : new int[]{-HALF_WIDTH + 1, HALF_WIDTH - 1}) {
            for (int along = -HALF_LENGTH + 2; along <= HALF_LENGTH - 2; along++) {
                cells.add(at(across, 2, along));
            }
        }
        return cells;
    }

    /** The two entry cells just past the run's ends, in world space. */
    public List<BlockPos> entrances() {
        // At along ±5, one past HALF_LENGTH, and one above the floor.
        return List.of(at(0, 1, -HALF_LENGTH - 1), at(0, 1, HALF_LENGTH + 1));
    }

    /** Whether a block lies within this corridor's extent, widened by {@code pad} on every side. */
    public boolean near(BlockPos pos, int pad) {
        // With pad 0 on an X run this covers x ±4, z ±2, and y from the floor to floor + 4.
        return Math.abs(pos.getX() - floorCenter.getX()) <= wx() + pad
                && Math.abs(pos.getZ() - floorCenter.getZ()) <= wz() + pad
                && pos.getY() >= floorCenter.getY() - pad
                && pos.getY() <= floorCenter.getY() + HEIGHT + pad;
    }
}
