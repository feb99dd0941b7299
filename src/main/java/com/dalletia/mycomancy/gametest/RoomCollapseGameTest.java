/*
 * Builds a fungal core in an empty template, wakes it, forces a log room and places it, then
 * collapses that room. It then checks four results: the sanctum wall facing the room has no air
 * left, the room list is one shorter, the log at a fixed offset is gone, and falling blocks appear
 * near the room. openings counts air cells in a room's wall, and the test calls it before and
 * after the collapse to compare the doorway.
 */
package com.dalletia.mycomancy.gametest;

import com.dalletia.mycomancy.block.FungalCoreBlock;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.RoomType;
import com.dalletia.mycomancy.block.underground.NetworkPalette;
import com.dalletia.mycomancy.block.underground.RoomData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Collapsing removes a room from the colony and from the world, seals the
 * sanctum doorway towards it, and brings its ceiling down.
 */
@GameTestHolder("mycomancy")
@PrefixGameTestTemplate(false)
public class RoomCollapseGameTest {

    /**
     * Up to 200 ticks are allowed, which bounds how long the falling-block check in succeedWhen
     * may keep retrying.
     */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void collapsedLogRoomLeavesTheColony(GameTestHelper helper) {
        // The core sits 40 blocks above the template origin; absolutePos turns that relative
        // position into a world position.
        BlockPos corePos = helper.absolutePos(new BlockPos(0, 40, 0));
        // Flag 3 notifies neighbours and sends the change to clients, and placing the block is
        // what creates the block entity read next.
        helper.getLevel().setBlock(corePos, ModBlocks.FUNGAL_CORE.get().defaultBlockState(), 3);
        // Because this branch always throws, the pattern variable core stays in scope for the rest
        // of the method.
        if (!(helper.getLevel().getBlockEntity(corePos) instanceof FungalCoreBlockEntity core)) {
            throw new IllegalStateException("no core block entity");
        }
        // The same seeded source is passed to both wakeNow and forceBuild, so both draw from one
        // sequence that starts from seed 7 on every run.
        RandomSource rng = RandomSource.create(7L);
        core.wakeNow(NetworkPalette.DEFAULT, rng);
        // A false return means the room could not be built, and the test stops there.
        if (!core.forceBuild(RoomType.byId("log_room"), rng)) helper.fail("no space for a log room");
        // placeAllPending runs before any block checks, which read the world directly.
        core.placeAllPending();

        // The test takes the newest room to be the last entry in the room list, and the sanctum to
        // be the first.
        RoomData room = core.getRooms().get(core.getRooms().size() - 1);
        BlockPos pillar = room.floorCenter().offset(2, 2, 2);
        if (!helper.getLevel().getBlockState(pillar).is(ModBlocks.INOCULATED_LOG.get()))
            helper.fail("the log room should stand first");

        // The count is taken before the collapse so the later check can expect exactly one fewer.
        int rooms = core.getRooms().size();
        RoomData sanctum = core.getRooms().get(0);
        // getNearest picks the direction whose unit vector best matches the offset from sanctum to
        // room; for an offset of (12, 0, -3) the X part dominates and the result is EAST.
        Direction toRoom = Direction.getNearest(
                room.floorCenter().subtract(sanctum.floorCenter()).getCenter());
        if (openings(helper, sanctum, toRoom) == 0)
            helper.fail("the sanctum should open towards the log room");

        // The collapse is keyed by the room's floor centre; the second argument is passed as null
        // here.
        core.collapseRoom(room.floorCenter(), null);

        // Reusing toRoom checks the same wall cells as before, so a change from non-zero to zero
        // means the doorway was filled.
        if (openings(helper, sanctum, toRoom) != 0)
            helper.fail("the sanctum doorway should be sealed");
        if (core.getRooms().size() != rooms - 1)
            helper.fail("the room should leave the colony");
        if (helper.getLevel().getBlockState(pillar).is(ModBlocks.INOCULATED_LOG.get()))
            helper.fail("the logs should be gone");

        // Cave-in: falling blocks within the room's bounds, inflated.
        AABB space = new AABB(room.min.getCenter(), room.max.getCenter()).inflate(2.0);
        // succeedWhen reruns this check each tick until it passes or the timeout ends; helper.fail
        // throws, which makes that tick count as not yet passed.
        helper.succeedWhen(() -> {
            if (helper.getLevel().getEntitiesOfClass(FallingBlockEntity.class, space).isEmpty())
                helper.fail("the ceiling should be falling");
        });
    }

    /** How many cells of the room's wall on the given side, three blocks high, are air. */
    private static int openings(GameTestHelper helper, RoomData room, Direction wall) {
        BlockPos fc = room.floorCenter();
        // reach is the distance from the floor centre to the wall along the wall's own axis, and
        // span is the half-width along the wall; wall must be horizontal, since getClockWise
        // throws for UP and DOWN.
        int reach = wall.getAxis() == Direction.Axis.X ? room.wx : room.wz;
        int span = wall.getAxis() == Direction.Axis.X ? room.wz : room.wx;
        Direction side = wall.getClockWise();
        int open = 0;
        // The loop covers 2*span-1 columns centred on the floor centre and heights 1 to 3 above
        // the floor, so with span 4 it checks columns -3 to 3, 21 cells in all, and the result
        // lies between 0 and 21.
        for (int along = -(span - 1); along <= span - 1; along++) {
            for (int up = 1; up <= 3; up++) {
                // Each cell is reached by moving reach blocks toward the wall, then sideways along
                // it, then up.
                BlockPos cell = fc.relative(wall, reach).relative(side, along).above(up);
                if (helper.getLevel().getBlockState(cell).isAir()) open++;
            }
        }
        return open;
    }
}
