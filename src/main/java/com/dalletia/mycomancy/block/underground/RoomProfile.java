package com.dalletia.mycomancy.block.underground;

import net.minecraft.util.RandomSource;

public enum RoomProfile {
    FLAT,
    DOME,
    BARREL;

    /**
     * Сужение свода по оси X: у купола и бочки.
     */
    public int insetX(int dy, int h) {
        return this == FLAT ? 0 : corbel(dy, h);
    }

    /**
     * Сужение свода по оси Z: только у купола.
     */
    public int insetZ(int dy, int h) {
        return this == DOME ? corbel(dy, h) : 0;
    }

    /**
     * Ступенчатое сужение к потолку: по клетке на каждый уровень выше начала свода.
     */
    private static int corbel(int dy, int h) {
        // Up to five steps, ending just below the ceiling. Example: h = 6 gives courses 3 and
        // start 2, so dy = 3 is inset 1 and dy = 5 is inset 3.
        int courses = Math.min(5, h - 3);
        if (courses <= 0) return 0;
        int start = Math.max(2, h - 1 - courses);
        return dy <= start ? 0 : dy - start;
    }

    /**
     * Низким комнатам — только плоский потолок.
     */
    public static RoomProfile pick0(RoomProfile chosen, int h) {
        return h < 5 ? FLAT : chosen;
    }

    public static RoomProfile pick(RandomSource rng, int h) {
        // Low rooms use no draw. Otherwise the odds are FLAT 1/2, DOME 1/4, BARREL 1/4.
        if (h < 5) return FLAT;
        return switch (rng.nextInt(4)) {
            case 0, 1 -> FLAT;
            case 2 -> DOME;
            default -> BARREL;
        };
    }
}
