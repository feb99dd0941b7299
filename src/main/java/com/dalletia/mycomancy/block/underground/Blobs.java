package com.dalletia.mycomancy.block.underground;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Smooth, seeded blobs of a 3D field: the same cell always gives the same
 * answer, so blocks placed one at a time come out as whole patches.
 *
 * Trilinear noise over a coarse lattice, smoothed with a smoothstep and
 * stretched about its middle.
 */
public final class Blobs {

    /** How hard the field is stretched about its middle. */
    private static final float STRETCH = 1.6F;

    /** How far a block's own dice push it either side of the field. */
    private static final float EDGE_JITTER = 0.16F;

    /** The blob size in blocks used by {@link #zone}. */
    private static final int ZONE_SCALE = 5;

    private Blobs() {
    }

    /**
     * The blob value at a block, in [0, 1].
     *
     * @param scale the blob size in blocks, across
     * @param salt  a per-purpose salt, so unrelated deposits don't coincide
     */
    public static float at(BlockPos pos, int scale, long salt) {
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        // scale must be at least 1, since floorDiv throws on zero. Negatives go to the lower cell:
        // x -1 with scale 5 gives cell -1 and fraction 4/5.
        int ix = Math.floorDiv(x, scale);
        int iy = Math.floorDiv(y, scale);
        int iz = Math.floorDiv(z, scale);
        float fx = smooth((x - ix * scale) / (float) scale);
        float fy = smooth((y - iy * scale) / (float) scale);
        float fz = smooth((z - iz * scale) / (float) scale);
        float value = Mth.lerp(fz,
                Mth.lerp(fy,
                        Mth.lerp(fx, corner(ix, iy, iz, salt), corner(ix + 1, iy, iz, salt)),
                        Mth.lerp(fx, corner(ix, iy + 1, iz, salt), corner(ix + 1, iy + 1, iz, salt))),
                Mth.lerp(fy,
                        Mth.lerp(fx, corner(ix, iy, iz + 1, salt), corner(ix + 1, iy, iz + 1, salt)),
                        Mth.lerp(fx, corner(ix, iy + 1, iz + 1, salt), corner(ix + 1, iy + 1, iz + 1, salt))));
        // Stretched about the middle, then clamped back into [0, 1].
        return Mth.clamp((value - 0.5F) * STRETCH + 0.5F, 0.0F, 1.0F);
    }

    /** A blob's value, raised by {@code lift}, quantized to a case in [0, cases) with a little random jitter. */
    public static int zone(BlockPos pos, int cases, long salt, float lift, RandomSource rng) {
        // The jitter spans ±0.08 around the lifted value.
        float n = at(pos, ZONE_SCALE, salt) + lift + (rng.nextFloat() - 0.5F) * EDGE_JITTER;
        // For example, n 0.62 with 3 cases gives 1.86, which truncates to case 1. The clamp keeps
        // a lift or jitter past 0 or 1 inside the range.
        return Mth.clamp((int) (n * cases), 0, cases - 1);
    }

    /** A deterministic value in [0, 1) for one corner of the blob lattice. */
    private static float corner(int x, int y, int z, long salt) {
        long h = (Mth.getSeed(x, y, z) ^ salt) * 0x9E3779B97F4A7C15L;
        // The top 24 bits over 2^24 give a value in [0, 1) that a float holds exactly.
        return (h >>> 40) / (float) (1 << 24);
    }

    /** Smoothstep, so blobs don't show their lattice edges. */
    private static float smooth(float t) {
        return t * t * (3.0F - 2.0F * t);
    }
}
