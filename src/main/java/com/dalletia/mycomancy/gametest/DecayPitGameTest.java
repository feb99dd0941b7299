package com.dalletia.mycomancy.gametest;

import com.dalletia.mycomancy.block.GeastrumBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.underground.DecayPitRoomPiece;
import com.dalletia.mycomancy.block.underground.NetworkPalette;
import com.dalletia.mycomancy.block.underground.RoomShape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** The decay pit and the geastrum that collects its loot. */
@GameTestHolder("mycomancy")
@PrefixGameTestTemplate(false)
public class DecayPitGameTest {

    /** Loot that falls into the pit ends up in a geastrum, not on the floor. */
    @GameTest(template = "empty", timeoutTicks = 600)
    public static void digestedLootGoesToAGeastrum(GameTestHelper helper) {
        BlockPos pit = new BlockPos(2, 1, 2);
        BlockPos geastrumPos = new BlockPos(5, 1, 2);
        helper.setBlock(pit, ModBlocks.DECAY_PIT.get());
        helper.setBlock(geastrumPos, ModBlocks.GEASTRUM.get());

        // A chicken over the pit; its loot should reach the geastrum.
        helper.spawn(EntityType.CHICKEN, new BlockPos(2, 2, 2));

        // succeedWhen re-runs this check every tick until it passes or the 600-tick timeout runs
        // out. Failures before the timeout only mean "not yet".
        helper.succeedWhen(() -> {
            var be = helper.getBlockEntity(geastrumPos);
            if (!(be instanceof GeastrumBlockEntity geastrum)) {
                throw new IllegalStateException("no geastrum block entity");
            }
            if (geastrum.countItem(Items.CHICKEN) < 1) {
                helper.fail("the chicken's loot should be in the geastrum");
            }
            // Nothing should be lying around where it fell.
            if (!helper.getLevel()
                .getEntitiesOfClass(ItemEntity.class, new AABB(helper.absolutePos(pit)).inflate(6))
                .isEmpty()) {
                helper.fail("nothing should be dropped on the floor");
            }
        });
    }

    /**
     * Every generated decay pit room, over 200 seeds, holds a pit and a geastrum
     * placed within the pit's reach.
     */
    @GameTest(template = "empty")
    public static void pitRoomGrowsAGeastrumWithinReach(GameTestHelper helper) {
        for (int i = 0; i < 200; i++) {
            // Seeding with the loop index makes a failing seed reproducible from the message.
            RandomSource rng = RandomSource.create(i);
            List<BlockPos> positions = new ArrayList<>();
            List<BlockState> states = new ArrayList<>();
            new DecayPitRoomPiece(
                BlockPos.ZERO, RoomShape.pick(rng),
                NetworkPalette.DEFAULT
            ).collectBlocks(positions, states);

            BlockPos pit = null;
            BlockPos geastrum = null;
            for (int k = 0; k < positions.size(); k++) {
                if (states.get(k).is(ModBlocks.DECAY_PIT.get())) pit = positions.get(k);
                if (states.get(k).is(ModBlocks.GEASTRUM.get())) geastrum = positions.get(k);
            }
            // fail throws, so a null pit or geastrum never reaches the distance check below.
            if (pit == null || geastrum == null) {
                helper.fail("seed " + i + ": the room should hold a pit and a geastrum");
            }

            // Two to four out and up to two up from the pit counts as within reach.
            int dx = Math.abs(geastrum.getX() - pit.getX());
            int dz = Math.abs(geastrum.getZ() - pit.getZ());
            int dy = geastrum.getY() - pit.getY();
            // Horizontal reach is measured as the larger of dx and dz and must be 2..4; dy must be
            // 0..2. Example: pit (0,0,0) and geastrum (3,1,-1) give 3 and 1 and pass. A geastrum
            // at (1,0,1) gives 1 and fails.
            if (Math.max(dx, dz) > 4 || Math.max(dx, dz) < 2 || dy < 0 || dy > 2) {
                helper.fail("seed " + i + ": geastrum at " + geastrum + " is out of the pit's reach");
            }
        }
        helper.succeed();
    }
}
