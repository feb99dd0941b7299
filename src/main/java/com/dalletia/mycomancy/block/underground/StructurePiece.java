package com.dalletia.mycomancy.block.underground;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** One grown unit of the cluster: its blocks, and (if a room) what it enclosed. */
public interface StructurePiece {

    int PLACE_FLAGS = 18; // neighbours suppressed + send to client

    /**
     * Entries are appended in pairs: index i of positions goes with index i of states.
     */
    void collectBlocks(List<BlockPos> positions, List<BlockState> states);

    @Nullable
    RoomData getRoomData();
}
