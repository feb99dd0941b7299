/*
 * Starts a test world, runs every test method of the seven listed GameTest classes at a spot far
 * from the spawn area, and checks that 34 ran and none failed.
 */
package com.dalletia.mycomancy.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalletia.mycomancy.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestRunner;

import org.junit.jupiter.api.Test;

/** The mod's seven GameTest classes run through the GameTest helper, and all 34 pass. */
class ModGameTestsTest {
    @Test
    void everyGameTestPasses() {
        try (TestWorld world = TestWorld.start()) {
            List<GameTestInfo> results = GameTestRunner.run(world.level, new BlockPos(1000, 80, 1000),
                    CuriosGameTest.class, DecayPitGameTest.class, DreamVolvaGameTest.class, GorgedCapGameTest.class,
                    MirrorRotGameTest.class, RoomCollapseGameTest.class, VesperCapGameTest.class);
            assertEquals(34, results.size());
            // Joins each failing test's name and error into one string, so an empty string means
            // all passed and a failure message lists every broken test.
            assertEquals("", results.stream().filter(i -> !i.hasSucceeded())
                    .map(i -> i.getTestName() + ": " + i.getError()).reduce("", (a, b) -> a + b + "\n"));
        }
    }
}
