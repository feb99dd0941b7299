package com.dalletia.mycomancy.block.underground;

import com.dalletia.mycomancy.block.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A 3×3 shaft of mycelial tunnel blocks running down from just below
 * the core. Exposes no {@link RoomData}.
 */
public class SanctuaryStaircasePiece implements StructurePiece {

    /** The dy of the shaft's top layer, just below the core. */
    private static final int SHAFT_TOP = -1;

    private final BlockPos core;
    /** The dy of the shaft's lowest layer. */
    private final int shaftBottom;

    public SanctuaryStaircasePiece(BlockPos core, int depth, int roomH) {
        this.core = core;
        // For example, depth 10 with roomH 6 gives -5, and layers -1 to -5 are written. When roomH
        // exceeds depth, the bottom is above -1 and no block is written.
        this.shaftBottom = -(depth + 1) + roomH;
    }

    @Override
    public void collectBlocks(List<BlockPos> positions, List<BlockState> states) {
        BlockState tunnel = ModBlocks.MYCELIAL_TUNNEL.get().defaultBlockState();
        // Nine blocks per layer, and -shaftBottom layers in all.
        for (int dy = SHAFT_TOP; dy >= shaftBottom; dy--) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dx = -1; dx <= 1; dx++) {
                    add(positions, states, dx, dy, dz, tunnel);
                }
            }
        }
    }

    private void add(List<BlockPos> pos, List<BlockState> states, int dx, int dy, int dz, BlockState state) {
        pos.add(core.offset(dx, dy, dz));
        states.add(state);
    }

    @Override
    @Nullable
    public RoomData getRoomData() {
        // The shaft is not a room and exposes none.
        return null;
    }

    public BlockPos core() {
        return core;
    }
}
