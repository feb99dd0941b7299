package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.underground.GrowthCorridor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Picks which corridor mouth a thrall uses when walking to or starting from a corridor.
 *
 * <p>Stateless; the choice is computed from the current world state and the thrall's
 * {@code THRALL_PATROL_ANCHOR} attachment.</p>
 */
public final class CorridorEntranceUtil {
    private CorridorEntranceUtil() {}

    /**
     * Resolves the entrance to use for this mob against this corridor.
     *
     * <p>Order of preference:
     * <ol>
     *   <li>If exactly one entrance is not solid, that one.</li>
     *   <li>Otherwise, if no patrol anchor is set: entrance[0].</li>
     *   <li>Otherwise the entrance closer to {@code THRALL_PATROL_ANCHOR} (ties go to entrance[0]).</li>
     * </ol>
     */
    public static BlockPos entranceFor(GrowthCorridor corridor, Mob mob) {
        Level level = mob.level();
        BlockPos front = corridor.entrances().get(0);
        BlockPos back = corridor.entrances().get(1);
        // An entrance counts as open when its block is not solid. If both or neither are open, the
        // choice falls through to the anchor rule.
        boolean frontOpen = !level.getBlockState(front).isSolid();
        boolean backOpen = !level.getBlockState(back).isSolid();
        if (frontOpen && !backOpen) return front;
        if (backOpen && !frontOpen) return back;
        long anchorPacked = mob.getData(ModAttachments.THRALL_PATROL_ANCHOR);
        // Long.MIN_VALUE marks "no anchor set", so it is never unpacked into a BlockPos.
        if (anchorPacked == Long.MIN_VALUE) return front;
        BlockPos anchor = BlockPos.of(anchorPacked);
        // Using `<=` sends equal distances to the front entrance.
        return anchor.distSqr(front) <= anchor.distSqr(back) ? front : back;
    }
}
