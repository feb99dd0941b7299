// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: holds only the members Mycomancy calls.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A union of boxes in block-local coordinates (0..1 for a full block). */
public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.minmax(o);
        return b;
    }
    public double min(Direction.Axis a) { return boxes.isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(a); }
    public double max(Direction.Axis a) { return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(a); }
    public VoxelShape move(double dx, double dy, double dz) { return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList()); }

    /** Ray clip of the shape placed at pos; null when the segment misses it. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 d = to.subtract(from);
        if (d.lengthSqr() < 1.0E-7) return null;
        Vec3 local = from.subtract(pos.getX(), pos.getY(), pos.getZ());
        for (AABB b : boxes) {
            // The game tests a point nudged 0.001 along the ray and reports that point; this tests
            // and reports from itself.
            if (b.contains(local)) return new BlockHitResult(from, Direction.getNearest(-d.x, -d.y, -d.z), pos, true);
        }
        double best = Double.MAX_VALUE;
        Direction face = null;
        for (AABB b : boxes) {
            double[] t = {0, 1};
            Direction f = b.move(pos).clipFace(from, to, t);
            if (f != null && t[0] < best) { best = t[0]; face = f; }
        }
        return face == null ? null : new BlockHitResult(from.lerp(to, best), face, pos, false);
    }
}
