/*
 * Walks a thrall in behaviour mode 2 to random standable spots. It prefers the rooms of its fungal
 * core's colony and otherwise a 21 by 21 area around its patrol anchor. Activation is a random
 * 1-in-100 roll made only while the thrall is not already navigating. start picks a target and
 * begins the walk, and the goal lasts as long as navigation is in progress. When no target is
 * found, no path starts and the goal ends at its next continue check.
 */
package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.block.underground.RoomData;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import org.jetbrains.annotations.Nullable;

/**
 * Thrall wanders inside its home colony or near its patrol anchor.
 * <p>
 * Picks a random navigable spot inside the thrall's home colony rooms
 * (fallback: within 10 blocks of the patrol anchor) and walks there.
 * Once it arrives it idles briefly before picking a new target.
 */
public class ThrallPatrolGoal extends ThrallGoal {
    private static final double SPEED = 0.8;
    /**
     * Rolled once per activation check, so pauses between walks vary, averaging 100 checks.
     */
    private static final int IDLE_CHANCE = 100;  // 1-in-N per tick when idle

    public ThrallPatrolGoal(Mob mob) {
        super(mob);
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    protected boolean canActivate() {
        if (mob.getData(ModAttachments.THRALL_BEHAVIOUR) != 2) return false;
        if (mob.getNavigation().isInProgress()) return false;
        return mob.getRandom().nextInt(IDLE_CHANCE) == 0;
    }

    @Override
    public void start() {
        BlockPos target = pickTarget();
        if (target != null) {
            // Adding 0.5 on x and z aims at the block's centre rather than its corner.
            mob.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, SPEED);
        }
    }

    @Override
    public boolean canContinueToUse() {
        return mob.getNavigation().isInProgress();
    }

    @Nullable
    private BlockPos pickTarget() {
        if (!(mob.level() instanceof ServerLevel sl)) return null;

        // Prefer a position inside a home-colony room
        long corePosLong = mob.getData(ModAttachments.THRALL_CORE);
        // Long.MIN_VALUE marks an unset core; the anchor below uses the same value for unset.
        if (corePosLong != Long.MIN_VALUE) {
            BlockPos corePos = BlockPos.of(corePosLong);
            if (sl.getBlockEntity(corePos) instanceof FungalCoreBlockEntity core) {
                List<RoomData> rooms = core.getRooms();
                // Rooms are used only while the thrall already stands inside one, so a thrall
                // outside its colony is not led back in. The room is then picked at random and
                // need not be the one it stands in.
                if (!rooms.isEmpty() && isInColony(rooms)) {
                    RoomData room = rooms.get(mob.getRandom().nextInt(rooms.size()));
                    BlockPos p = pickInRoom(room);
                    if (p != null) return p;
                }
            }
        }

        // Fallback: random position near patrol anchor
        long anchorLong = mob.getData(ModAttachments.THRALL_PATROL_ANCHOR);
        // Without an anchor the thrall's current block is used, so it wanders around wherever it
        // stands.
        BlockPos anchor = (anchorLong != Long.MIN_VALUE)
                ? BlockPos.of(anchorLong) : mob.blockPosition();
        return pickNearAnchor(anchor);
    }

    private boolean isInColony(List<RoomData> rooms) {
        BlockPos p = mob.blockPosition();
        for (RoomData r : rooms) {
            // Bounds are inclusive on each axis, so standing exactly on a room's min or max
            // coordinate counts as inside.
            if (p.getX() >= r.min.getX() && p.getX() <= r.max.getX()
                    && p.getY() >= r.min.getY() && p.getY() <= r.max.getY()
                    && p.getZ() >= r.min.getZ() && p.getZ() <= r.max.getZ()) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private BlockPos pickInRoom(RoomData room) {
        RandomSource rng = mob.getRandom();
        // Leave 1-block margin so we don't pick near the walls
        int rangeX = Math.max(1, room.max.getX() - room.min.getX() - 1);
        int rangeZ = Math.max(1, room.max.getZ() - room.min.getZ() - 1);
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = room.min.getX() + 1 + rng.nextInt(rangeX);
            int z = room.min.getZ() + 1 + rng.nextInt(rangeZ);
            // Height is fixed at one above the room's min y, so a spot is accepted only if the
            // block at min y there is solid.
            int y = room.min.getY() + 1;
            BlockPos pos = new BlockPos(x, y, z);
            // Require two air blocks with solid floor
            if (mob.level().getBlockState(pos.below()).isSolid()
                    && mob.level().getBlockState(pos).isAir()
                    && mob.level().getBlockState(pos.above()).isAir()) {
                return pos;
            }
        }
        return null;
    }

    @Nullable
    private BlockPos pickNearAnchor(BlockPos anchor) {
        RandomSource rng = mob.getRandom();
        // Ten tries with dx and dz in -10 to 10 and dy in -2 to 2. If all ten fail, the result is
        // null.
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = rng.nextInt(21) - 10;
            int dz = rng.nextInt(21) - 10;
            int dy = rng.nextInt(5) - 2;
            BlockPos pos = anchor.offset(dx, dy, dz);
            if (mob.level().getBlockState(pos.below()).isSolid()
                    && mob.level().getBlockState(pos).isAir()
                    && mob.level().getBlockState(pos.above()).isAir()) {
                return pos;
            }
        }
        return null;
    }
}
