package com.dalletia.mycomancy.network;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Checks shared by the payload handlers.
 */
final class PayloadChecks {

    /** 8 blocks, squared. */
    private static final double REACH_SQR = 8.0 * 8.0;

    private PayloadChecks() {
    }

    /**
     * Whether {@code pos} is loaded and within 8 blocks of the player.
     */
    static boolean withinReach(ServerPlayer player, BlockPos pos) {
        // An unloaded position fails before any distance check. Distance is measured to the block
        // centre, and exactly 8 blocks still passes.
        return player.level().isLoaded(pos) && player.distanceToSqr(pos.getCenter()) <= REACH_SQR;
    }
}
