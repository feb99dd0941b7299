// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: holds only the members Mycomancy calls.
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockEntity getBlockEntity(BlockPos pos);
    BlockState getBlockState(BlockPos pos);
    FluidState getFluidState(BlockPos pos);

    /**
     * Build limits are fixed at -64 and 320 for every level, while Minecraft takes them from the
     * dimension type.
     */
    default int getMinBuildHeight() { return -64; }
    default int getMaxBuildHeight() { return 320; }
    default int getHeight() { return getMaxBuildHeight() - getMinBuildHeight(); }
    default boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }
    default boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }
    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(); }

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
    }

    /** Walks the cells the segment passes, nearest first, and returns the first block or fluid shape hit. */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        if (d.lengthSqr() < 1.0E-12) return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int ex = Mth.floor(to.x), ey = Mth.floor(to.y), ez = Mth.floor(to.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - Mth.frac(from.x) : Mth.frac(from.x));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - Mth.frac(from.y) : Mth.frac(from.y));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - Mth.frac(from.z) : Mth.frac(from.z));
        BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
        // Gives up after 4096 cells and reports a miss, while Minecraft walks the whole segment.
        for (int guard = 0; guard < 4096; guard++) {
            cell.set(x, y, z);
            BlockHitResult hit = clipCell(ctx, cell.immutable());
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx < ty && tx < tz) { x += sx; tx += tdx; }
            else if (ty < tz) { y += sy; ty += tdy; }
            else { z += sz; tz += tdz; }
        }
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }

    private BlockHitResult clipCell(ClipContext ctx, BlockPos pos) {
        BlockState state = getBlockState(pos);
        BlockHitResult b = state.isAir() ? null : ctx.getBlockShape(state, this, pos).clip(ctx.getFrom(), ctx.getTo(), pos);
        BlockHitResult f = ctx.getFluidShape(getFluidState(pos), this, pos).clip(ctx.getFrom(), ctx.getTo(), pos);
        if (b == null) return f;
        if (f == null) return b;
        return ctx.getFrom().distanceToSqr(b.getLocation()) <= ctx.getFrom().distanceToSqr(f.getLocation()) ? b : f;
    }
}
