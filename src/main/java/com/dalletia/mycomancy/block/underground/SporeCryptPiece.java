/*
 * Builds a closed 9×9 crypt, six layers high, as parallel lists of positions and block states.
 * collectBlocks walks every cell of the box and sorts each by layer and by where it falls on a
 * plus-shaped plan. The ceiling, outer ring and four corner masses go straight into the output.
 * Floor and open interior cells are buffered and appended after them, followed by a chest above
 * the dais centre.
 */
package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * A sealed crypt: a cross-shaped chamber around a central dais and chest. Every wall is marked
 * used, so no passage opens into it.
 */
public class SporeCryptPiece implements StructurePiece {

    public static final int FIXED_W = 4;
    public static final int FIXED_H = 5;

    private final BlockPos floorCenter;
    private final RoomData roomData;

    public SporeCryptPiece(BlockPos floorCenter) {
        this.floorCenter = floorCenter;
        this.roomData = new RoomData(floorCenter, FIXED_W, FIXED_H);
        // A shrine, not a thoroughfare: every wall is taken.
        for (Direction d : Direction.Plane.HORIZONTAL) roomData.markWallUsed(d);
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        // Seeding from the packed floor position makes the layout reproducible, but draws happen
        // in loop order, so reordering loops or branches changes what every later cell gets.
        RandomSource rng = RandomSource.create(floorCenter.asLong());
        // Floor and interior blocks are deferred and written after the shell, with the chest last.
        List<BlockPos> deferredPos = new ArrayList<>();
        List<BlockState> deferredState = new ArrayList<>();
        for (int dy = 0; dy <= FIXED_H; dy++) {
            for (int dz = -4; dz <= 4; dz++) {
                for (int dx = -4; dx <= 4; dx++) {
                    BlockPos p = floorCenter.offset(dx, dy, dz);
                    // Cells that are neither ring nor arm form four solid 2×2 corner masses, with
                    // dx and dz each in {2,3} or {-3,-2}.
                    boolean ring = Math.abs(dx) == 4 || Math.abs(dz) == 4;
                    boolean arm  = Math.abs(dx) <= 1 || Math.abs(dz) <= 1;
                    boolean fill = !ring && !arm;
                    if (dy == 0) {
                        deferredPos.add(p); deferredState.add(pickFloor(dx, dz, rng));
                    } else if (dy == FIXED_H) {
                        positions.add(p); states.add(pickCeiling(rng));
                    } else if (ring) {
                        positions.add(p); states.add(pickWall(rng));
                    } else if (fill) {
                        positions.add(p);
                        // Mushroom stems mark the inner corner of each solid corner mass.
                        BlockState pier = Math.abs(dx) == 2 && Math.abs(dz) == 2
                                ? Blocks.MUSHROOM_STEM.defaultBlockState() : pickWall(rng);
                        states.add(pier);
                    } else {
                        deferredPos.add(p); deferredState.add(interiorBlock(dx, dy, dz, rng));
                    }
                }
            }
        }
        // interiorBlock already queued air here, since dy 2 at the centre is open interior, so the
        // chest entry comes after it in the lists.
        deferredPos.add(floorCenter.offset(0, 2, 0));
        deferredState.add(Blocks.CHEST.defaultBlockState());
        for (int i = 0; i < deferredPos.size(); i++) {
            positions.add(deferredPos.get(i));
            states.add(deferredState.get(i));
        }
    }

    /** Interior fill: the dais, scattered mushroom blocks under the ceiling, a little glow lichen. */
    private BlockState interiorBlock(int dx, int dy, int dz, RandomSource rng) {
        boolean dais = Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
        if (dy == 1 && dais) return Blocks.POLISHED_DEEPSLATE.defaultBlockState();
        // Only layer 4, just under the ceiling, reaches this draw, so about 12% of open top-layer
        // cells get a mushroom block.
        if (dy == FIXED_H - 1 && rng.nextFloat() < 0.12f) {
            return Blocks.BROWN_MUSHROOM_BLOCK.defaultBlockState();
        }
        // Glow lichen on the dais's corners.
        if (dy == 2 && Math.abs(dx) == 1 && Math.abs(dz) == 1 && rng.nextFloat() < 0.15f) {
            return Blocks.GLOW_LICHEN.defaultBlockState()
                    .setValue(BlockStateProperties.DOWN, true);
        }
        return Blocks.AIR.defaultBlockState();
    }

    private static BlockState pickFloor(int dx, int dz, RandomSource rng) {
        // The 3×3 dais footprint draws nothing from rng; other floor cells are mycelium one time
        // in three.
        return Math.abs(dx) <= 1 && Math.abs(dz) <= 1
                ? Blocks.POLISHED_DEEPSLATE.defaultBlockState()
                : (rng.nextInt(3) == 0 ? Blocks.MYCELIUM.defaultBlockState()
                                       : Blocks.COBBLED_DEEPSLATE.defaultBlockState());
    }

    private static BlockState pickWall(RandomSource rng) {
        // Cases 0 and 1 both give tuff, so about half of wall blocks are tuff and a quarter each
        // are deepslate or cobbled deepslate.
        return switch (rng.nextInt(4)) {
            case 0, 1 -> Blocks.TUFF.defaultBlockState();
            case 2 -> Blocks.DEEPSLATE.defaultBlockState();
            default -> Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        };
    }

    private static BlockState pickCeiling(RandomSource rng) {
        return rng.nextInt(5) == 0 ? ModBlocks.LUMINESCENT_ROOTED_DIRT.get().defaultBlockState()
                                   : Blocks.DEEPSLATE.defaultBlockState();
    }

    @Override
    @Nullable
    public RoomData getRoomData() {
        return roomData;
    }

    public BlockPos floorCenter() {
        return floorCenter;
    }
}
