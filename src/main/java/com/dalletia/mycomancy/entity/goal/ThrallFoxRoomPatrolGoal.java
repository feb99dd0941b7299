/*
 * Sends a fox thrall with behaviour value 2 on short random walks inside the room that holds its
 * patrol anchor, or its own position if no anchor is set. An activation needs idle navigation and
 * a 1-in-80 roll. start then picks a floor spot in the room found through the bound core and
 * begins a path. The goal keeps running only while that path is in progress.
 */
package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.block.underground.RoomData;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Fox;

import org.jetbrains.annotations.Nullable;

/**
 * Randomly wanders inside the thrall's room.
 */
public class ThrallFoxRoomPatrolGoal extends ThrallGoal {

    private static final double SPEED          = 0.7;
    private static final int    IDLE_CHANCE    = 80;

    public ThrallFoxRoomPatrolGoal(Mob mob) {
        super(mob);
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    protected boolean canActivate() {
        if (mob.getData(ModAttachments.THRALL_BEHAVIOUR) != 2) return false;
        if (!(mob instanceof Fox)) return false;
        // Never starts while another path is running, so it cannot cut across gathering walks.
        if (mob.getNavigation().isInProgress()) return false;
        // Each check that passes the tests above has a 1 in 80 chance to start a wander.
        return mob.getRandom().nextInt(IDLE_CHANCE) == 0;
    }

    /**
     * The goal lasts exactly as long as the path; reaching the target or the path failing ends it.
     */
    @Override public boolean canContinueToUse() { return mob.getNavigation().isInProgress(); }

    @Override
    public void start() {
        BlockPos target = pickTarget();
        // With no target, no path starts, so canContinueToUse is false and the goal ends at once.
        if (target != null)
            mob.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, SPEED);
    }

    @Nullable
    private BlockPos pickTarget() {
        if (!(mob.level() instanceof ServerLevel sl)) return null;
        long posLong = mob.getData(ModAttachments.THRALL_CORE);
        if (posLong == Long.MIN_VALUE) return null;
        BlockPos corePos = BlockPos.of(posLong);
        if (!(sl.getBlockEntity(corePos) instanceof FungalCoreBlockEntity core)) return null;

        long anchorLong = mob.getData(ModAttachments.THRALL_PATROL_ANCHOR);
        BlockPos ref = anchorLong != Long.MIN_VALUE ? BlockPos.of(anchorLong) : mob.blockPosition();

        // The room lookup matches ThrallFoxGatherGoal: the first room whose inclusive bounds
        // contain the reference block.
        for (RoomData room : core.getRooms()) {
            if (ref.getX() >= room.min.getX() && ref.getX() <= room.max.getX()
                    && ref.getY() >= room.min.getY() && ref.getY() <= room.max.getY()
                    && ref.getZ() >= room.min.getZ() && ref.getZ() <= room.max.getZ())
                return pickInRoom(room);
        }
        return null;
    }

    @Nullable
    private BlockPos pickInRoom(RoomData room) {
        RandomSource rng = mob.getRandom();
        // Picks from the interior, excluding both edge columns; for example, min x 0 and max x 6
        // give range 5 and x from 1 to 5. The range is clamped to 1 because nextInt needs a
        // positive bound.
        int rangeX = Math.max(1, room.max.getX() - room.min.getX() - 1);
        int rangeZ = Math.max(1, room.max.getZ() - room.min.getZ() - 1);
        // Up to 10 random tries; if all fail, null is returned and no walk happens.
        for (int i = 0; i < 10; i++) {
            int x = room.min.getX() + 1 + rng.nextInt(rangeX);
            int z = room.min.getZ() + 1 + rng.nextInt(rangeZ);
            int y = room.min.getY() + 1;
            BlockPos pos = new BlockPos(x, y, z);
            // Needs solid floor and two air blocks, giving standing room for the mob.
            if (mob.level().getBlockState(pos.below()).isSolid()
                    && mob.level().getBlockState(pos).isAir()
                    && mob.level().getBlockState(pos.above()).isAir())
                return pos;
        }
        return null;
    }
}
