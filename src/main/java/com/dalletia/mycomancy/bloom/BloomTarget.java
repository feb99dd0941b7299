package com.dalletia.mycomancy.bloom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * What an actant was pointed at: where the act goes, what — if anything — sits under it, and on
 * which face.
 *
 * <p>{@link #pos} is where the act goes; {@link #entity}, {@link #item} and {@link #block} are
 * what stand under it; {@link #face} is the side that was struck. The thing aimed at can die or
 * leave between one node and the next, so the aim is checked through
 * {@link #current(ServerLevel)}.
 *
 * @param pos    the point the act centres on — the centre of the struck face when aimed at a block
 * @param entity the mob it lands on, or null
 * @param block  the block that was aimed at, or null
 * @param face   the side of {@link #block} that was struck, or null
 * @param item   the item entity it lands on, or null
 */
public record BloomTarget(Vec3 pos, @Nullable LivingEntity entity, @Nullable BlockPos block,
                          @Nullable Direction face, @Nullable ItemEntity item) {

    public static BloomTarget of(LivingEntity entity) {
        // The position is a snapshot taken at this call. Current() rebuilds it from the live
        // entity.
        return new BloomTarget(entity.position(), entity, null, null, null);
    }

    /** An item entity in the world, aimed like a mob. */
    public static BloomTarget of(ItemEntity item) {
        return new BloomTarget(item.position(), null, null, null, item);
    }

    /** A place in the air — a point that has struck nothing, so carries no face. */
    public static BloomTarget at(Vec3 pos) {
        return new BloomTarget(pos, null, null, null, null);
    }

    /** A place on the land, from a block hit: the block and the side that was struck. */
    public static BloomTarget on(BlockHitResult hit) {
        return against(hit.getBlockPos(), hit.getDirection());
    }

    /**
     * Aimed at a face directly: the centre of {@code block}, half a block out along
     * {@code face}, i.e. the centre of that face.
     */
    public static BloomTarget against(BlockPos block, Direction face) {
        // For block (0, 64, 0) and face UP, the centre (0.5, 64.5, 0.5) plus half the normal gives
        // (0.5, 65, 0.5).
        Vec3 middle = Vec3.atCenterOf(block).add(Vec3.atLowerCornerOf(face.getNormal()).scale(0.5));
        return new BloomTarget(middle, null, block, face, null);
    }

    public boolean isEntity() {
        return entity != null;
    }

    public boolean isItem() {
        return item != null;
    }

    public boolean isPlace() {
        // Also true for a block target, which carries neither an entity nor an item.
        return entity == null && item == null;
    }

    /** The middle of whatever the target is: half its height up for an entity, else the point. */
    public Vec3 center() {
        // Position() is at the feet, so half the box height lifts the point to the middle.
        if (entity != null) return entity.position().add(0, entity.getBbHeight() / 2.0, 0);
        if (item != null) return item.position().add(0, item.getBbHeight() / 2.0, 0);
        return pos;
    }

    /**
     * The cell the place stands in: the neighbour of the block across the struck face when it
     * aimed at a block, otherwise the cell containing the point.
     */
    public BlockPos place() {
        // For block (0, 64, 0) struck on UP this gives (0, 65, 0). A point alone is floored into
        // its cell.
        return block != null && face != null ? block.relative(face) : BlockPos.containing(pos);
    }

    /**
     * The thing as it stands now, or null when it has left the level or died since it was
     * pointed at.
     *
     * <p>A place is always current.
     */
    public @Nullable BloomTarget current(ServerLevel level) {
        // Rebuilt from the live entity so pos follows it. An entity now in another level counts as
        // gone.
        if (entity != null) return entity.isAlive() && entity.level() == level ? of(entity) : null;
        if (item != null) return item.isAlive() && item.level() == level ? of(item) : null;
        return this;
    }
}
