/*
 * Strikes a cow with a when_striking mirror_rot strand and checks the copy it makes. Exactly one
 * mirrored cow appears near the player, with 6 health, and 28 ichor is paid. The copy is gone
 * after COPY_TICKS plus a margin, and the original cow's last attacker is that copy. An iron golem
 * struck with 100 ichor costs nothing and gets no mirrored copy.
 */
package com.dalletia.mycomancy.bloom;

import static com.dalletia.mycomancy.bloom.BloomActionsTest.spawn;
import static com.dalletia.mycomancy.bloom.BloomArmorEventsTest.net;
import static com.dalletia.mycomancy.bloom.BloomArmorEventsTest.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Mirror rot on a struck creature: a weakened copy that turns on its original and collapses when its time is up; a big creature is refused. */
class BloomMirrorTest {
    @Test
    void aStruckCowIsCopiedForAWhileAndAGolemIsRefused() {
        try (TestWorld world = TestWorld.start()) {
            // A 17×17 stone pad at y 63 keeps the spawned mobs from falling.
            for (BlockPos p : BlockPos.betweenClosed(-8, 63, -8, 8, 63, 8)) world.level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
            wear(world, net("when_striking", "mirror_rot"), 100);
            Cow cow = spawn(world, EntityType.COW, 4.5, 0.5);
            world.player.attack(cow);
            // The search box is the player's block grown by 8 in every direction. It covers both
            // the cow at x 4.5 and the golem at x -4.5.
            AABB around = new AABB(world.player.blockPosition()).inflate(8);
            List<Cow> copies = world.level.getEntitiesOfClass(Cow.class, around, ModAttachments::isMirrored);
            assertEquals(1, copies.size());
            assertEquals(6f, copies.get(0).getHealth());
            // The cast cost 100 − 72 = 28. No tick has run since wear, so no regeneration muddies
            // the exact value.
            assertEquals(72, (int) world.player.getData(ModAttachments.ICHOR));
            // The ten extra ticks give the copy a margin to be removed after its time runs out.
            world.tick(BloomMirror.COPY_TICKS + 10);
            assertTrue(copies.get(0).isRemoved());
            assertSame(copies.get(0), cow.getLastHurtByMob()); // the copy turns on its original first

            IronGolem golem = spawn(world, EntityType.IRON_GOLEM, -4.5, 0.5);
            // Ichor is reset to 100, so an unchanged value afterwards shows that nothing was
            // charged.
            world.player.setData(ModAttachments.ICHOR, 100);
            world.player.attack(golem);
            assertEquals(100, (int) world.player.getData(ModAttachments.ICHOR));
            assertEquals(List.of(), world.level.getEntitiesOfClass(IronGolem.class, around, ModAttachments::isMirrored));
        }
    }
}
