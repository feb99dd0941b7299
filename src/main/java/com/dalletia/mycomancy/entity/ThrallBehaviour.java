/*
 * Encodes the three thrall commands as ints, steps through them in a fixed loop, and maps each one
 * to a translatable display name.
 */
package com.dalletia.mycomancy.entity;

import net.minecraft.network.chat.Component;

/**
 * The thrall command cycle and its display names.
 */
public final class ThrallBehaviour {

    public static final int FOLLOW = 0;
    public static final int DORM = 1;
    public static final int PATROL = 2;

    public static int cycle(final int current) {
        // Steps 0 → 1 → 2 → 0; for example, 5 gives 0 and -1 gives 0.
        return (current + 1) % 3;
    }

    /** The lang suffix for a command state. */
    public static String id(final int behaviour) {
        // Any value outside 0–2 maps to "unknown", so name still returns a key.
        return switch (behaviour) {
            case FOLLOW -> "follow";
            case DORM -> "dormant";
            case PATROL -> "patrol";
            default -> "unknown";
        };
    }

    public static Component name(final int behaviour) {
        // For example, PATROL gives "thrall.mycomancy.behaviour.patrol".
        return Component.translatable("thrall.mycomancy.behaviour." + id(behaviour));
    }

    private ThrallBehaviour() {
    }
}
