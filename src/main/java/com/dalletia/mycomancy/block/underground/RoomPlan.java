/*
 * Decides which cells of a room's horizontal cross-section are walled off, given half-sizes whose
 * inner extent is one less, and picks a plan at random. Narrow rooms get only the rectangle, whose
 * corners alone are solid.
 */
package com.dalletia.mycomancy.block.underground;

import net.minecraft.util.RandomSource;

public enum RoomPlan {
    RECTANGLE,
    OCTAGON,
    ROUNDED,
    CRUCIFORM;

    /**
     * Закрыта ли клетка планом внутри полуразмеров {@code wx}, {@code wz}.
     */
    public boolean solid(int dx, int dz, int wx, int wz) {
        int ax = Math.abs(dx), az = Math.abs(dz);
        int rx = wx - 1, rz = wz - 1;
        return switch (this) {
            case RECTANGLE -> ax == rx && az == rz;
            // Example: wx = wz = 5 gives extent 4 and chamfer 2, so cells with |dx|+|dz| > 6 are
            // solid: (4,3) closes, (4,2) stays open.
            case OCTAGON -> ax + az > rx + rz - chamfer(wx, wz);
            case ROUNDED -> {
                double fx = ax / (rx + 0.5), fz = az / (rz + 0.5);
                yield fx * fx + fz * fz > 1;
            }
            case CRUCIFORM -> ax > arm(wx, wz) && az > arm(wx, wz);
        };
    }

    private static int chamfer(int wx, int wz) {
        return Math.max(1, Math.min(wx, wz) / 2);
    }

    private static int arm(int wx, int wz) {
        return Math.max(1, Math.min(wx, wz) / 3);
    }

    /**
     * Узким комнатам — только прямоугольник.
     */
    public static RoomPlan pick(RandomSource rng, int wx, int wz) {
        if (Math.min(wx, wz) < 4) return RECTANGLE;
        // Odds: rectangle and octagon 3 in 8 each, rounded and cruciform 1 in 8 each.
        return switch (rng.nextInt(8)) {
            case 0, 1, 2 -> RECTANGLE;
            case 3, 4, 5 -> OCTAGON;
            case 6 -> ROUNDED;
            default -> CRUCIFORM;
        };
    }
}
