package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.PossessionEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Aim and placement queries evaluated against the world.
 * <ul>
 *   <li>{@link #gaze} — what a looker is aimed at;</li>
 *   <li>{@link #gripped} — whether a ray from one point to another meets a solid block;</li>
 *   <li>{@link #onBlock} — whether a place target sits on a non-air, non-liquid block;</li>
 *   <li>{@link #ground} — what is under a point, sighted from just above it.</li>
 * </ul>
 */
public final class BloomTargeting {

    /** How far a cast gaze reaches to name its seed. */
    public static final double GAZE_RANGE = 24.0;

    /** How far down {@link #ground} looks for a floor. */
    private static final double GROUND_REACH = 8.0;

    /** How far an item's bounding box is inflated for gaze aim. */
    private static final double ITEM_GRAB = 0.3;

    /** Extra reach a {@link #gripped} ray keeps past its end point. */
    private static final double GRIP_OVERSHOOT = 0.25;

    /** How many cells out from the drop column {@link #footing} also checks. */
    private static final int FOOTING_SPREAD = 1;

    /** How many blocks above or below a perimeter cell a creature's feet may be and still stand on it. */
    private static final int STANDING_REACH = 1;

    private BloomTargeting() {}

    /**
     * The body a caster acts through: the creature they possess while possessing, otherwise the
     * caster themselves.
     */
    public static LivingEntity bodyOf(ServerPlayer caster) {
        LivingEntity possessed = PossessionEvents.possessedBy(caster);
        return possessed != null ? possessed : caster;
    }

    /** What the caster's body is looking at, out to {@link #GAZE_RANGE}: the seed of a cast or a press. */
    public static BloomTarget aim(ServerPlayer caster) {
        return gaze(bodyOf(caster), GAZE_RANGE);
    }

    /**
     * What a caster's gaze is aimed at, out to {@code range}: a creature in the
     * line of sight wins; otherwise the nearest item crossed before the block hit
     * (or before the end of the ray); otherwise the block hit; otherwise the end
     * of the ray as a point target.
     */
    public static BloomTarget gaze(LivingEntity caster, double range) {
        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getViewVector(1.0F);
        Vec3 tip = eye.add(look.scale(range));

        // The block hit bounds how far a creature or an item may be to still count.
        HitResult blocks = caster.pick(range, 1.0F, false);
        boolean hitBlock = blocks instanceof BlockHitResult bhr && bhr.getType() != HitResult.Type.MISS;
        // Only items nearer than the block hit may win. With a block 10 away, aimSq is 100, so an
        // item crossed at 12 (144) is ignored.
        double aimSq = hitBlock ? blocks.getLocation().distanceToSqr(eye) : range * range;

        // Creatures first, searched in the box swept by the ray.
        AABB searchBox = caster.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        // The last argument is a squared distance. With no block hit, a range of 24 passes 576.
        EntityHitResult creature = ProjectileUtil.getEntityHitResult(
                caster,
                eye,
                tip,
                searchBox,
                entity -> entity instanceof LivingEntity && entity != caster && entity.isPickable(),
                aimSq);
        if (creature != null && creature.getEntity() instanceof LivingEntity living) {
            return BloomTarget.of(living);
        }

        ItemEntity item = nearestItem(caster, eye, tip, searchBox, aimSq);
        if (item != null) {
            return BloomTarget.of(item);
        }
        if (hitBlock) {
            return BloomTarget.on((BlockHitResult) blocks);
        }
        return BloomTarget.at(tip);
    }

    /**
     * The closest alive item whose inflated box the ray crosses nearer than
     * {@code aimSq} (squared distance from the eye), or null.
     */
    @Nullable
    private static ItemEntity nearestItem(LivingEntity caster, Vec3 eye, Vec3 tip, AABB searchBox, double aimSq) {
        ItemEntity best = null;
        // Starting at aimSq rather than infinity means an item must be strictly closer than the
        // block, or than the ray's end.
        double bestSq = aimSq;
        for (ItemEntity candidate : caster.level().getEntitiesOfClass(ItemEntity.class, searchBox, Entity::isAlive)) {
            // The ITEM_GRAB inflation makes small item boxes easier to aim at. clip gives the
            // entry point, which is what the distances compare.
            Optional<Vec3> crossing = candidate.getBoundingBox().inflate(ITEM_GRAB).clip(eye, tip);
            if (crossing.isEmpty()) {
                continue;
            }
            double distSq = crossing.get().distanceToSqr(eye);
            if (distSq < bestSq) {
                bestSq = distSq;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Whether a ray from {@code from} to {@code to}, extended past {@code to} by
     * {@link #GRIP_OVERSHOOT}, meets a colliding block. False when the two points
     * (nearly) coincide.
     */
    public static boolean gripped(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 course = to.subtract(from);
        // Points under 0.001 blocks apart give no usable direction to extend along.
        if (course.lengthSqr() < 1.0e-6) {
            return false;
        }
        // From (0,5,0) to (0,2,0) the ray runs to (0,1.75,0). A floor whose top face sits exactly
        // at the end point is still met.
        Vec3 overshoot = to.add(course.normalize().scale(GRIP_OVERSHOOT));
        BlockHitResult contact = level.clip(new ClipContext(
                from, overshoot, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        return contact.getType() != HitResult.Type.MISS;
    }

    /**
     * Whether a place target's block is non-air and not a liquid block. False for
     * targets that are not places.
     */
    public static boolean onBlock(ServerLevel level, BloomTarget target) {
        if (!target.isPlace()) {
            return false;
        }
        // Point targets carry no block, so the block containing their position stands in.
        BlockPos at = target.block() != null ? target.block() : BlockPos.containing(target.pos());
        BlockState state = level.getBlockState(at);
        return !state.isAir() && !(state.getBlock() instanceof LiquidBlock);
    }

    /**
     * The target's ground: the first colliding block met scanning from half a
     * block above the point down {@link #GROUND_REACH} (fluids ignored). With no
     * block within reach, the bottom of the scan becomes a point target.
     */
    public static BloomTarget ground(ServerLevel level, BloomTarget target) {
        // Starting half a block up lets a point lying on a top face still hit that block. At
        // y=64.0 the scan runs 64.5 to 56.5.
        Vec3 start = target.pos().add(0.0, 0.5, 0.0);
        Vec3 end = start.subtract(0.0, GROUND_REACH, 0.0);
        BlockHitResult floor = level.clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        return floor.getType() == HitResult.Type.MISS ? BloomTarget.at(end) : BloomTarget.on(floor);
    }

    /**
     * Whether {@code at}, or any of the eight columns one block around it, has a
     * colliding block within {@code depth} below.
     */
    public static boolean footing(ServerLevel level, Vec3 at, double depth) {
        if (grounded(level, at, depth)) {
            return true;
        }
        // This always covers the eight neighbouring columns at one block, independent of
        // FOOTING_SPREAD.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if ((dx != 0 || dz != 0) && grounded(level, at.add(dx, 0.0, dz), depth)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a downward ray of {@code depth} from {@code column} meets a colliding block. */
    private static boolean grounded(ServerLevel level, Vec3 column, double depth) {
        return gripped(level, column, column.subtract(0.0, depth, 0.0));
    }

    /**
     * The perimeter around the anchors: cells on the anchors' planes out to
     * {@code radius}, nearest rings first, capped at {@code cellLimit}; each
     * becomes a target on the top face of the block below it. Living entities
     * standing on those cells follow, capped at {@code riders}.
     */
    public static List<BloomTarget> around(
            ServerLevel level, List<BloomTarget> anchors, int radius, int cellLimit, int riders) {
        List<BlockPos> centres =
                anchors.stream().map(BloomTarget::place).toList();
        LinkedHashSet<BlockPos> reachY = new LinkedHashSet<>();
        // Ring r is taken for every anchor before ring r+1. That way the cellLimit cut in line 255
        // drops outer rings first.
        for (int r = 0; r <= radius; r++) {
            for (BlockPos centre : centres) {
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // This keeps only the square ring at Chebyshev distance r: one cell for
                        // r=0, then 8r cells per ring.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) {
                            continue;
                        }
                        // The LinkedHashSet drops cells shared by overlapping anchors but keeps
                        // the first, nearest-ring position.
                        reachY.add(centre.offset(dx, 0, dz));
                    }
                }
            }
        }
        List<BlockPos> cells = reachY.stream().limit(cellLimit).toList();
        // Empty when there are no anchors or cellLimit is 0. standingOn reads cells.get(0), so it
        // must not be reached with no cells.
        if (cells.isEmpty()) {
            return List.of();
        }
        List<BloomTarget> out = new ArrayList<>(cells.size() + riders);
        for (BlockPos column : cells) {
            // Each cell becomes the UP face of the block beneath it, that is, the floor one would
            // stand on.
            out.add(BloomTarget.against(column.below(), Direction.UP));
        }
        out.addAll(standingOn(level, cells, riders));
        return out;
    }

    /**
     * One target per alive living entity whose feet are within
     * {@link #STANDING_REACH} blocks vertically of a perimeter cell, stopping
     * once {@code riders} have been collected.
     */
    private static List<BloomTarget> standingOn(ServerLevel level, List<BlockPos> cells, int riders) {
        Set<BlockPos> mouth = new HashSet<>(cells);
        BlockPos.MutableBlockPos lo =
                cells.get(0).mutable();
        BlockPos.MutableBlockPos hi =
                cells.get(0).mutable();
        for (BlockPos c : cells) {
            lo.set(Math.min(lo.getX(), c.getX()), Math.min(lo.getY(), c.getY()), Math.min(lo.getZ(), c.getZ()));
            hi.set(Math.max(hi.getX(), c.getX()), Math.max(hi.getY(), c.getY()), Math.max(hi.getZ(), c.getZ()));
        }
        // The box is widened one block up and down to match STANDING_REACH, so entities a level
        // off the cells are fetched.
        AABB box = AABB.encapsulatingFullBlocks(lo, hi).inflate(0.0, 1.0, 0.0);
        List<BloomTarget> out = new ArrayList<>();
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box, LivingEntity::isAlive)) {
            // The cap is tested before an entity is handled. Entities are taken in the order
            // the level returns them.
            if (out.size() >= riders) {
                break;
            }
            BlockPos feet = entity.blockPosition();
            // Feet on a perimeter cell, or one block above or below it.
            for (int dy = -STANDING_REACH; dy <= STANDING_REACH; dy++) {
                if (mouth.contains(feet.above(dy))) {
                    out.add(BloomTarget.of(entity));
                    break;
                }
            }
        }
        return out;
    }

    /** Whether the entity is a thrall owned by the caster. */
    public static boolean isFriendly(Player caster, LivingEntity entity) {
        return isFriendly(caster.getUUID(), entity);
    }

    /** Whether the entity's thrall owner is {@code caster}. */
    public static boolean isFriendly(UUID caster, LivingEntity entity) {
        // UUID.equals is false for null, so an entity with no recorded owner is never friendly.
        return caster.equals(ModAttachments.thrallOwner(entity));
    }
}
