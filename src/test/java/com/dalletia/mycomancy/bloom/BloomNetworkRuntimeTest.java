/*
 * Runs the strand interpreter on hand-built networks. The helper cow lays stone under each cow at
 * the player's height, and regen turns the player's tick count into the ichor it has regained. The
 * first test strikes with an around_it aim and an if-adult gate: the adult goes on to sense, and
 * the calf is sent down the else branch to mark. The second test shows that a wait and a trap both
 * pay their cost only when the delayed part fires.
 */
package com.dalletia.mycomancy.bloom;

import static com.dalletia.mycomancy.bloom.BloomArmorEventsTest.net;
import static com.dalletia.mycomancy.bloom.BloomArmorEventsTest.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomNetworkData.Placed;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The strand interpreter: AROUND_IT aim, an IF gate with its else-branch, WAIT delays and SET_TRAP. */
class BloomNetworkRuntimeTest {
    static Cow cow(TestWorld world, double x, double z) {
        // Stone goes under the block the cow stands in, so the cow stays level with the player
        // rather than falling.
        world.level.setBlockAndUpdate(BlockPos.containing(x, world.player.getY() - 1, z), Blocks.STONE.defaultBlockState());
        Cow cow = EntityType.COW.create(world.level);
        cow.setPos(x, world.player.getY(), z);
        world.level.addFreshEntity(cow);
        return cow;
    }

    /** The player's own regeneration (ModEvents): +1 ichor every 10 ticks. */
    static int regen(TestWorld world) {
        // Assumes that regeneration has run since the player's first tick. For example, a
        // tickCount of 45 gives 45 / 10 = 4 ichor.
        return world.player.tickCount / 10;
    }

    @Test
    void anIfGateSendsWhatFailsDownItsElseBranch() {
        try (TestWorld world = TestWorld.start()) {
            // [when_striking, around_it, if adult (else: mark), sense]
            wear(world, new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0, List.of(new Placed("when_striking", 0),
                    new Placed("around_it", 0), new Placed("if", BloomChoice.ADULT.value(), List.of(new Placed("mark", 0))),
                    new Placed("sense", 0))))), 50);
            // The calf, one block beyond the adult, falls inside around_it's reach. The cow at 9.5
            // falls outside it.
            Cow adult = cow(world, 3.5, 0.5), calf = cow(world, 4.5, 0.5), away = cow(world, 9.5, 0.5);
            calf.setBaby(true);
            // Striking the adult fires the strand on it and its near neighbours. The adult passes
            // the gate and glows from sense; the calf fails and is marked instead.
            world.player.attack(adult);
            assertTrue(adult.hasEffect(MobEffects.GLOWING));
            assertFalse(calf.hasEffect(MobEffects.GLOWING) || away.hasEffect(MobEffects.GLOWING));
            assertTrue(BloomMarks.marked(world.level, world.player).stream().anyMatch(t -> t.entity() == calf));
            assertFalse(BloomMarks.marked(world.level, world.player).stream().anyMatch(t -> t.entity() == adult));
            // No tick has run, so the spend is sense's 8 plus mark's 6, one time each: 50 − 8 − 6
            // = 36.
            assertEquals(50 - 8 - 6, (int) world.player.getData(ModAttachments.ICHOR));
        }
    }

    @Test
    void waitAndTrapRunTheRestLaterAndPayThen() {
        try (TestWorld world = TestWorld.start()) {
            // Holds two strands. A when_damage_taken strand carries spore_cloud and a wait valued
            // 2. A when_striking strand set up by net carries set_trap and then spore_cloud.
            BloomNetworkData delayed = new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0, List.of(new Placed("when_damage_taken", 0),
                    new Placed("spore_cloud", 0), new Placed("wait", 2))), net("when_striking", "set_trap", "spore_cloud").strands().get(0)));
            wear(world, delayed, 50);
            Cow foe = cow(world, 10.5, 10.5), trapped = cow(world, -10.5, -10.5);
            // The hurt names the foe as attacker, so the damage-taken strand aims at that cow,
            // more than ten blocks away.
            world.player.hurt(world.level.damageSources().mobAttack(foe), 1);
            world.tick(39);
            assertFalse(foe.hasEffect(MobEffects.POISON));
            // At 39 ticks nothing has been paid, so ichor holds only its starting 50 plus
            // regeneration.
            assertEquals(50 + regen(world), (int) world.player.getData(ModAttachments.ICHOR));
            world.tick(1);
            assertTrue(foe.hasEffect(MobEffects.POISON));
            // The cloud lands on the 40th tick, and its 16 ichor is charged then.
            assertEquals(50 + regen(world) - 16, (int) world.player.getData(ModAttachments.ICHOR));

            world.player.attack(trapped);
            // Right after the strike the trap is set but not yet armed.
            assertFalse(trapped.hasEffect(MobEffects.POISON));
            world.tick(20); // armed after 15 ticks, swept every 5
            assertTrue(trapped.hasEffect(MobEffects.POISON));
            // A second 16 is charged when the trap springs, for 32 in total.
            assertEquals(50 + regen(world) - 32, (int) world.player.getData(ModAttachments.ICHOR));
        }
    }
}
