package com.dalletia.mycomancy.block.underground;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;

/**
 * The shape a room is built to: its half-widths on each axis
 * ({@code wx}, {@code wz}), its ceiling height, a floor depth, and two
 * independent rolls: the {@linkplain RoomPlan plan} and the
 * {@linkplain RoomProfile profile}.
 */
public record RoomShape(
        int wx, int wz, int h, int depth,
        RoomPlan plan, RoomProfile profile) {

    /**
     * A random shape with half-widths of 4-6 per axis ({@link #roll}),
     * which may differ on the two axes, and between four and six blocks
     * of headroom, with the random depth, plan and profile rolls applied
     * over that.
     */
    public static RoomShape pick(RandomSource rng) {
        // Half-widths and headroom both roll 4-6 here. With a floor of 4 the minimum half-width is
        // never below 4, so the width test on the depth roll always passes and the depth is 1 in
        // one shape out of four.
        return roll(rng, 4, 4, 4);
    }

    /**
     * A larger variant whose half-width roll starts at 6 and headroom at
     * 6, with a 1-in-3 depth roll, plus the plan and profile rolls.
     */
    public static RoomShape pickGrand(RandomSource rng) {
        // Half-widths and headroom roll 6-8. The depth roll is one in three.
        return roll(rng, 6, 6, 3);
    }

    private static RoomShape roll(RandomSource rng, int minW, int minH, int depthOdds) {
        // nextInt(3) adds 0, 1 or 2, so minW 4 gives 4-6 and minW 6 gives 6-8.
        int wx = minW + rng.nextInt(3);
        int wz = minW + rng.nextInt(3);
        int h = minH + rng.nextInt(3);
        /* A deeper floor: odds 1:depthOdds, and only where both
           half-widths are at least 4. */
        int depth = (Math.min(wx, wz) >= 4 && rng.nextInt(depthOdds) == 0) ? 1 : 0;
        // Draws are taken in a fixed order: wx, wz, h, depth, plan, profile. Reordering them
        // changes the shape rolled from the same seed.
        return new RoomShape(wx, wz, h, depth,
                RoomPlan.pick(rng, wx, wz),
                RoomProfile.pick(rng, h));
    }

    /** The same shape without the floor depth. */
    public RoomShape solidFloor() {
        return depth == 0 ? this : new RoomShape(wx, wz, h, 0, plan, profile);
    }

    /** The same shape with a flat profile, keeping dimensions and plan. */
    public RoomShape flat() {
        return profile == RoomProfile.FLAT ? this
                : new RoomShape(wx, wz, h, depth, plan, RoomProfile.FLAT);
    }

    /**
     * The same shape at a different ceiling height, its profile
     * re-picked for the new height.
     */
    public RoomShape height(int newH) {
        return h == newH ? this
                : new RoomShape(wx, wz, newH, depth, plan, RoomProfile.pick0(profile, newH));
    }

    public void save(CompoundTag t) {
        t.putInt("wx", wx);
        t.putInt("wz", wz);
        t.putInt("h", h);
        t.putInt("depth", depth);
        /* The two dimensions as ordinals: reordering either enum shifts
           old worlds' shapes. */
        t.putInt("plan", plan.ordinal());
        t.putInt("profile", profile.ordinal());
    }

    /** Reads a saved shape, or returns the fallback when the tag holds
        none; a missing height is taken from the fallback, unknown
        ordinals read as RECTANGLE and FLAT. */
    public static RoomShape load(CompoundTag t, RoomShape fallback) {
        // A missing "wx" marks a tag with no shape. Other missing int keys read as 0, so a missing
        // plan or profile reads as ordinal 0.
        if (!t.contains("wx")) return fallback;
        return new RoomShape(
                t.getInt("wx"), t.getInt("wz"),
                t.contains("h") ? t.getInt("h") : fallback.h(),
                t.getInt("depth"),
                ordinal(RoomPlan.values(), t.getInt("plan"), RoomPlan.RECTANGLE),
                ordinal(RoomProfile.values(), t.getInt("profile"), RoomProfile.FLAT));
    }

    /**
     * Negative or too-large ordinals both fall back.
     */
    private static <E> E ordinal(E[] values, int i, E fallback) {
        return i >= 0 && i < values.length ? values[i] : fallback;
    }
}
