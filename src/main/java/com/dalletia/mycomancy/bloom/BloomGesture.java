package com.dalletia.mycomancy.bloom;

import net.minecraft.server.level.ServerPlayer;

/**
 * A client input the server can be asked to act on. Each gesture names the
 * stimulus it fires ({@link #stimulus}) and how its seed target is resolved on
 * the server ({@link #seedTarget}).
 */
public enum BloomGesture {

    /** The cast key: fires {@link BloomBlockType#ON_CAST} at the caster's gaze. */
    CAST(BloomBlockType.ON_CAST);

    /**
     * Fixed per constant; the server reads it to pick what to fire and never takes it from the
     * client.
     */
    private final BloomBlockType stimulus;

    BloomGesture(BloomBlockType stimulus) {
        this.stimulus = stimulus;
    }

    /** The stimulus this gesture fires. */
    public BloomBlockType stimulus() {
        return stimulus;
    }

    /** Whether the server accepts this gesture from the player; currently always true. */
    public boolean isAvailableTo(ServerPlayer player) {
        return true;
    }

    /**
     * The seed target at the moment the gesture fires, resolved from the
     * server's own raycast of the player's gaze.
     */
    public BloomTarget seedTarget(ServerPlayer player) {
        // The switch has no default, so adding a gesture constant without a case here fails to
        // compile.
        return switch (this) {
            case CAST -> BloomTargeting.gaze(player, BloomTargeting.GAZE_RANGE);
        };
    }
}
