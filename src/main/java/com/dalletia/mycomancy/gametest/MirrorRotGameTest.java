/*
 * Drives Mirror Rot through a test level. Some tests call BloomMirror.rot directly; others run a
 * strand of placed bloom entries through BloomNetworkRuntime.resume. Each then looks for forged
 * imitation items, mirror blocks, or mirrored cows found by their MIRROR_TIE original. The tests
 * read a null return from rot as the copy going ahead and a non-null return as a refusal. Two
 * helpers, copiesOf and byTheLanding, are shared by the cow tests to find copies and measure them
 * against the landing platform. A third helper, mirrored, marks a freshly spawned mob as a copy
 * without casting, for the tests of how copies die.
 */
package com.dalletia.mycomancy.gametest;

import com.dalletia.mycomancy.block.MirrorBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Bloom: Mirror Rot end to end — gaze lands on the item, the rot forges from it, the
 * forgery places and becomes the block.
 */
@GameTestHolder("mycomancy")
@PrefixGameTestTemplate(false)
public class MirrorRotGameTest {

    /** Gaze finds the three diamonds lying ahead, and the rot forges an imitation from them. */
    @GameTest(template = "arena")
    public static void gazePicksItemAndRotForgesIt(GameTestHelper helper) {
        // A 5x5 stone floor gives the dropped diamond something to rest on.
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++)
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);

        var at = helper.absoluteVec(new net.minecraft.world.phys.Vec3(2.5, 1, 4.5));
        // The item appears at relative (2.5, 1, 4.5), four blocks along +Z from where the player
        // will stand at (2.5, 1, 0.5).
        var diamond = new net.minecraft.world.entity.item.ItemEntity(helper.getLevel(),
                at.x, at.y, at.z, new ItemStack(Items.DIAMOND, 3));
        // Zero motion keeps the item near its spawn point during the 20-tick wait, so it stays on
        // the floor in front of the player.
        diamond.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        helper.getLevel().addFreshEntity(diamond);

        helper.runAfterDelay(20, () -> {
            var player = FakePlayerFactory.getMinecraft(helper.getLevel());
            var stand = helper.absoluteVec(new net.minecraft.world.phys.Vec3(2.5, 1, 0.5));
            var eye = stand.add(0, player.getEyeHeight(), 0);
            var to = diamond.position().subtract(eye);
            // Yaw comes from the horizontal offset, using Minecraft's convention that yaw 0 faces
            // +Z. Here the diamond is straight ahead along +Z, so to.x is 0, atan2(to.z, 0) is 90
            // degrees, and yaw comes out as 0.
            float yaw = (float) (Math.atan2(to.z, to.x) * 180 / Math.PI) - 90;
            // Pitch is the negated elevation angle. With the item below eye level, to.y is
            // negative, so pitch is positive, which in Minecraft tilts the view down toward the
            // item.
            float pitch = (float) -(Math.atan2(to.y,
                    Math.sqrt(to.x * to.x + to.z * to.z)) * 180 / Math.PI);
            player.moveTo(stand.x, stand.y, stand.z, yaw, pitch);
            // The head gets the same yaw as the body, so head and body face the same way.
            player.setYHeadRot(yaw);
            var found = com.dalletia.mycomancy.bloom.BloomTargeting.gaze(player, 24);
            if (!found.isItem())
                helper.fail("gaze missed the item: " + found);

            // rot gets the gazed target as its only target, null for the second list and no
            // modifiers. Its return value is not checked here, only the forged item it leaves.
            com.dalletia.mycomancy.bloom.BloomMirror.rot(player,
                    java.util.List.of(found), null,
                    com.dalletia.mycomancy.bloom.BloomModifiers.NONE);

            // Imitation items are searched for within two blocks of the diamond's box.
            var forged = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                    diamond.getBoundingBox().inflate(2.0),
                    item -> item.getItem().is(ModItems.IMITATION.get()));
            if (forged.isEmpty())
                helper.fail("no imitation was forged");
            helper.succeed();
        });
    }

    /** The forgery places and becomes a mirror block copying the planks, spending one. */
    @GameTest(template = "arena")
    public static void forgedBlockSetsDownAsMouldCopy(GameTestHelper helper) {
        helper.setBlock(new BlockPos(1, 0, 1), Blocks.STONE);
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.AIR);

        var player = FakePlayerFactory.getMinecraft(helper.getLevel());
        // The imitation wraps five oak planks, with a game time 600 ticks ahead as its second
        // argument.
        var stack = com.dalletia.mycomancy.item.ImitationItem.of(
                new ItemStack(Items.OAK_PLANKS, 5),
                helper.getLevel().getGameTime() + 600);
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);

        var floor = helper.absolutePos(new BlockPos(1, 0, 1));
        var onTop = new net.minecraft.world.phys.BlockHitResult(
                net.minecraft.world.phys.Vec3.atCenterOf(floor).add(0, 0.5, 0),
                net.minecraft.core.Direction.UP, floor, false);
        // This is the same top-face click as in the cap placement: face UP on the stone at
        // (1,0,1), so the block should appear at (1,1,1).
        stack.useOn(new net.minecraft.world.item.context.UseOnContext(
                player, net.minecraft.world.InteractionHand.MAIN_HAND, onTop));

        helper.assertBlockPresent(ModBlocks.MIRROR_BLOCK.get(), new BlockPos(1, 1, 1));
        if (!(helper.getBlockEntity(new BlockPos(1, 1, 1))
                instanceof MirrorBlockEntity mirror)
                || !mirror.mimic().is(Blocks.OAK_PLANKS))
            helper.fail("the copy does not mimic the planks");
        // Placing one of five should leave 4, counted on the same stack object that was used.
        if (stack.getCount() != 4)
            helper.fail("placing should spend one forgery, left " + stack.getCount());
        // Oak planks stack to 64, so the imitation is expected to report the stack size of the
        // item it wraps.
        if (stack.getMaxStackSize() != 64)
            helper.fail("stack size not borrowed");
        helper.succeed();
    }

    /** What cannot be copied cannot be placed, and nothing is spent trying. */
    @GameTest(template = "arena")
    public static void forgedTorchIsNotPlaced(GameTestHelper helper) {
        helper.setBlock(new BlockPos(1, 0, 1), Blocks.STONE);
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.AIR);

        var player = FakePlayerFactory.getMinecraft(helper.getLevel());
        var stack = com.dalletia.mycomancy.item.ImitationItem.of(
                new ItemStack(Items.TORCH, 5),
                helper.getLevel().getGameTime() + 600);
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);

        var floor = helper.absolutePos(new BlockPos(1, 0, 1));
        var onTop = new net.minecraft.world.phys.BlockHitResult(
                net.minecraft.world.phys.Vec3.atCenterOf(floor).add(0, 0.5, 0),
                net.minecraft.core.Direction.UP, floor, false);
        // A torch imitation is used the same way, but the test expects the spot to stay air and
        // the count to stay at 5.
        stack.useOn(new net.minecraft.world.item.context.UseOnContext(
                player, net.minecraft.world.InteractionHand.MAIN_HAND, onTop));

        helper.assertBlockPresent(Blocks.AIR, new BlockPos(1, 1, 1));
        if (stack.getCount() != 5)
            helper.fail("a refused forgery should not be spent");
        helper.succeed();
    }

    /** The copy rises beside the cow, and it cannot be copied again. */
    @GameTest(template = "arena")
    public static void creatureCopyRisesBesideIt(GameTestHelper helper) {
        // A stone floor with three layers of air above it, over the 5x5 area, gives room for the
        // cow and a copy beside it.
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
                for (int y = 1; y < 4; y++)
                    helper.setBlock(new BlockPos(x, y, z), Blocks.AIR);
            }
        }
        var cow = helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(2, 1, 2));
        var player = FakePlayerFactory.getMinecraft(helper.getLevel());
        // Success is read as a null return, so any non-null result fails the test.
        if (com.dalletia.mycomancy.bloom.BloomMirror.rot(player,
                java.util.List.of(com.dalletia.mycomancy.bloom.BloomTarget.of(cow)),
                null, com.dalletia.mycomancy.bloom.BloomModifiers.NONE) != null)
            helper.fail("the cow should have been copied");

        // Copies are cows within four blocks of the original that carry the mirrored mark.
        var copies = helper.getLevel().getEntitiesOfClass(Cow.class,
                cow.getBoundingBox().inflate(4),
                entity -> com.dalletia.mycomancy.ModAttachments.isMirrored(entity));
        if (copies.size() != 1)
            helper.fail("expected one copy, found " + copies.size());
        // Only X and Z are compared, so a copy in the same column, above or below, still counts as
        // rising under the cow.
        if (copies.get(0).blockPosition().getX() == cow.blockPosition().getX()
                && copies.get(0).blockPosition().getZ() == cow.blockPosition().getZ())
            helper.fail("the copy rose under the cow");

        // The second cast targets the copy itself and must come back non-null.
        if (com.dalletia.mycomancy.bloom.BloomMirror.rot(player,
                java.util.List.of(com.dalletia.mycomancy.bloom.BloomTarget.of(copies.get(0))),
                null, com.dalletia.mycomancy.bloom.BloomModifiers.NONE) == null)
            helper.fail("a copy of a copy should be refused");
        helper.succeed();
    }

    /** A creature above 25 health is refused. */
    @GameTest(template = "arena")
    public static void aCreatureAboveTwentyFiveHealthIsRefused(GameTestHelper helper) {
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++)
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);

        var golem = helper.spawnWithNoFreeWill(EntityType.IRON_GOLEM, new BlockPos(2, 1, 2));
        var player = FakePlayerFactory.getMinecraft(helper.getLevel());
        // An iron golem has 100 max health, above the 25 the test names, so rot must return
        // non-null.
        if (com.dalletia.mycomancy.bloom.BloomMirror.rot(player,
                java.util.List.of(com.dalletia.mycomancy.bloom.BloomTarget.of(golem)),
                null, com.dalletia.mycomancy.bloom.BloomModifiers.NONE) == null) {
            helper.fail("a golem is too strong to copy");
        }
        helper.succeed();
    }

    /** The copy rises where the spell landed, not where the creature stood. */
    @GameTest(template = "arena")
    public static void redirectedCopyRisesAtItsLanding(GameTestHelper helper) {
        // Clearing eight layers leaves open air. The only stone is a 2x2 platform at y 3 covering
        // x and z 3 to 4, plus one block at (0,3,0) under the cow.
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++)
                for (int y = 0; y < 8; y++)
                    helper.setBlock(new BlockPos(x, y, z), Blocks.AIR);
        for (int x = 3; x < 5; x++)
            for (int z = 3; z < 5; z++)
                helper.setBlock(new BlockPos(x, 3, z), Blocks.STONE);
        helper.setBlock(new BlockPos(0, 3, 0), Blocks.STONE);

        var cow = helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(0, 4, 0));
        var player = FakePlayerFactory.getMinecraft(helper.getLevel());

        // The landing points at the top face of (4,3,4), a corner of the far platform.
        var landing = com.dalletia.mycomancy.bloom.BloomTarget.against(
                helper.absolutePos(new BlockPos(4, 3, 4)), net.minecraft.core.Direction.UP);
        // No landing given, and there is no floor by the cow.
        if (com.dalletia.mycomancy.bloom.BloomMirror.rot(player,
                java.util.List.of(com.dalletia.mycomancy.bloom.BloomTarget.of(cow)),
                null, com.dalletia.mycomancy.bloom.BloomModifiers.NONE) == null)
            helper.fail("with no ground by the cow its copy should be refused");

        // This is the same cow, but with the landing passed as the second list, so a null return,
        // meaning a copy, is now expected.
        if (com.dalletia.mycomancy.bloom.BloomMirror.rot(player,
                java.util.List.of(com.dalletia.mycomancy.bloom.BloomTarget.of(cow)),
                java.util.List.of(landing), com.dalletia.mycomancy.bloom.BloomModifiers.NONE) != null)
            helper.fail("the copy should have risen at the landing");

        // copiesOf filters on this cow's UUID, so only copies of it are counted.
        var copies = copiesOf(helper, cow);
        if (copies.size() != 1)
            helper.fail("expected one copy, found " + copies.size());
        if (!byTheLanding(helper, copies.get(0)))
            helper.fail("the copy rose away from its landing");
        helper.succeed();
    }

    /**
     * Run as a strand: Mirror Rot, Redirect, then At self and At gaze; the copy rises where
     * the caster looks.
     */
    @GameTest(template = "arena")
    public static void redirectLandsWhereTheCasterLooks(GameTestHelper helper) {
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++)
                for (int y = 0; y < 8; y++)
                    helper.setBlock(new BlockPos(x, y, z), Blocks.AIR);
        for (int x = 3; x < 5; x++)
            for (int z = 3; z < 5; z++)
                helper.setBlock(new BlockPos(x, 3, z), Blocks.STONE);
        helper.setBlock(new BlockPos(0, 3, 0), Blocks.STONE);

        var cow = helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(0, 4, 0));
        var player = FakePlayerFactory.getMinecraft(helper.getLevel());
        // Game mode is creative only while the strand runs; it is set back to survival right after
        // resume.
        player.setGameMode(net.minecraft.world.level.GameType.CREATIVE);

        // Look at the landing: the far platform, where the caster is aiming.
        var stand = helper.absoluteVec(new net.minecraft.world.phys.Vec3(0.5, 4, 4.5));
        // The aim runs from the eye above (0.5, 4, 4.5) to (4.5, 4, 4.5). With to.x at 4 and to.z
        // at 0, atan2 gives 0 and yaw is -90, facing +X across to the platform. to.y is minus the
        // eye height, so pitch tilts slightly down.
        var to = helper.absoluteVec(new net.minecraft.world.phys.Vec3(4.5, 4, 4.5))
                .subtract(stand.add(0, player.getEyeHeight(), 0));
        float yaw = (float) (Math.atan2(to.z, to.x) * 180 / Math.PI) - 90;
        float pitch = (float) -(Math.atan2(to.y,
                Math.sqrt(to.x * to.x + to.z * to.z)) * 180 / Math.PI);
        player.moveTo(stand.x, stand.y, stand.z, yaw, pitch);
        player.setYHeadRot(yaw);

        // Each Placed pairs a block-type id with a choice value, 0 where no choice is given. The
        // two AT entries carry SELF and GAZE, in that order after REDIRECT.
        var strand = java.util.List.of(
                new com.dalletia.mycomancy.bloom.BloomNetworkData.Placed(
                        com.dalletia.mycomancy.bloom.BloomBlockType.MIRROR_ROT.id(), 0),
                new com.dalletia.mycomancy.bloom.BloomNetworkData.Placed(
                        com.dalletia.mycomancy.bloom.BloomBlockType.REDIRECT.id(), 0),
                new com.dalletia.mycomancy.bloom.BloomNetworkData.Placed(
                        com.dalletia.mycomancy.bloom.BloomBlockType.AT.id(),
                        com.dalletia.mycomancy.bloom.BloomChoice.SELF.value()),
                new com.dalletia.mycomancy.bloom.BloomNetworkData.Placed(
                        com.dalletia.mycomancy.bloom.BloomBlockType.AT.id(),
                        com.dalletia.mycomancy.bloom.BloomChoice.GAZE.value()));
        // The cow is the only starting target, and 0 and BloomPurse.OWN are passed as the last two
        // arguments.
        com.dalletia.mycomancy.bloom.BloomNetworkRuntime.resume(
                helper.getLevel(), player, strand,
                java.util.List.of(com.dalletia.mycomancy.bloom.BloomTarget.of(cow)),
                0, com.dalletia.mycomancy.bloom.BloomPurse.OWN);
        player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);

        var copies = copiesOf(helper, cow);
        if (copies.size() != 1)
            helper.fail("expected one copy, found " + copies.size());
        if (!byTheLanding(helper, copies.get(0)))
            helper.fail("the copy rose away from where the caster looked");
        helper.succeed();
    }

    /** Only sends the rest of the strand down its lower thread. */
    @GameTest(template = "arena")
    public static void onlySendsTheRestDownTheLowerThread(GameTestHelper helper) {
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
                for (int y = 1; y < 4; y++)
                    helper.setBlock(new BlockPos(x, y, z), Blocks.AIR);
            }

        // The near cow shares the player's block at (0,1,0), while the far one sits at the
        // opposite corner (4,1,4), so NEAREST has a clear pick.
        var near = helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(0, 1, 0));
        var far = helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(4, 1, 4));
        var player = FakePlayerFactory.getMinecraft(helper.getLevel());
        player.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
        var here = helper.absoluteVec(new net.minecraft.world.phys.Vec3(0.5, 1, 0.5));
        player.moveTo(here.x, here.y, here.z);

        // The third argument of this Placed is a nested strand holding only MIRROR_ROT, the lower
        // thread the rest is sent down.
        var strand = java.util.List.of(
                new com.dalletia.mycomancy.bloom.BloomNetworkData.Placed(
                        com.dalletia.mycomancy.bloom.BloomBlockType.ONLY.id(),
                        com.dalletia.mycomancy.bloom.BloomChoice.NEAREST.value(),
                        java.util.List.of(new com.dalletia.mycomancy.bloom.BloomNetworkData.Placed(
                                com.dalletia.mycomancy.bloom.BloomBlockType.MIRROR_ROT.id(), 0))));
        com.dalletia.mycomancy.bloom.BloomNetworkRuntime.resume(
                helper.getLevel(), player, strand,
                java.util.List.of(com.dalletia.mycomancy.bloom.BloomTarget.of(near),
                        com.dalletia.mycomancy.bloom.BloomTarget.of(far)),
                0, com.dalletia.mycomancy.bloom.BloomPurse.OWN);
        player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);

        // copiesOf is given both cows, so a copy of either one is counted, and exactly one must
        // exist.
        var copies = copiesOf(helper, near, far);
        if (copies.size() != 1)
            helper.fail("expected one copy, found " + copies.size());
        // The tie's original UUID tells which cow was copied. The test expects the far cow, the
        // one NEAREST did not pick.
        var tie = copies.get(0).getData(com.dalletia.mycomancy.ModAttachments.MIRROR_TIE);
        if (!tie.original().equals(far.getUUID()))
            helper.fail("the copy should be of the cow Only passed over");
        helper.succeed();
    }

    /** Hurting a copy does not kill it: it collapses, with nothing to give. */
    @GameTest(template = "arena")
    public static void aKilledCopyCollapsesInsteadOfDying(GameTestHelper helper) {
        var cow = mirrored(helper, helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(2, 1, 2)));
        // 1000 damage from a player attack is far above a cow's health, so a real cow would die.
        // The copy must instead be removed with reason DISCARDED.
        cow.hurt(helper.getLevel().damageSources().playerAttack(
                FakePlayerFactory.getMinecraft(helper.getLevel())), 1000);
        if (!cow.isRemoved()
                || cow.getRemovalReason() != net.minecraft.world.entity.Entity.RemovalReason.DISCARDED)
            helper.fail("a killed copy should collapse at once, not die");
        // Both item entities and experience orbs are looked for within two blocks of the copy's
        // box.
        if (!helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                cow.getBoundingBox().inflate(2)).isEmpty())
            helper.fail("the copy should drop nothing");
        if (!helper.getLevel().getEntitiesOfClass(net.minecraft.world.entity.ExperienceOrb.class,
                cow.getBoundingBox().inflate(2)).isEmpty())
            helper.fail("the copy should give no experience");
        helper.succeed();
    }

    /** A copied slime does not split into real slimes when it "dies". */
    @GameTest(template = "arena", timeoutTicks = 60)
    public static void aCopiedSlimeDoesNotSplit(GameTestHelper helper) {
        var slime = mirrored(helper,
                helper.spawnWithNoFreeWill(EntityType.SLIME, new BlockPos(2, 1, 2)));
        // At size 2 a real slime would split into smaller slimes on death, so the check below can
        // tell the difference.
        slime.setSize(2, true);
        slime.kill();
        // After 30 ticks, inside the 60-tick timeout, any slime within three blocks fails the
        // test, so the copy itself must also be gone by then.
        helper.runAfterDelay(30, () -> {
            if (!helper.getLevel().getEntitiesOfClass(net.minecraft.world.entity.monster.Slime.class,
                    new net.minecraft.world.phys.AABB(slime.blockPosition()).inflate(3)).isEmpty())
                helper.fail("a copied slime should not split into real ones");
            helper.succeed();
        });
    }

    /**
     * Marks a spawned mob as a copy without casting. It attaches a MirrorTie built from two random
     * UUIDs and the game time plus 1200 ticks, sets the MIRRORED flag to true, and returns the
     * same mob.
     */
    private static <T extends net.minecraft.world.entity.Mob> T mirrored(
            GameTestHelper helper, T mob) {
        mob.setData(com.dalletia.mycomancy.ModAttachments.MIRROR_TIE,
                new com.dalletia.mycomancy.bloom.MirrorTie(UUID.randomUUID(), UUID.randomUUID(),
                        helper.getLevel().getGameTime() + 1200));
        mob.setData(com.dalletia.mycomancy.ModAttachments.MIRRORED, true);
        return mob;
    }

    /** The copy stands within 1.5 blocks of the middle of the landing platform. */
    private static boolean byTheLanding(GameTestHelper helper, Cow copy) {
        // Takes the midpoint of the centres of (3,3,3) and (4,3,4): relative (3.5, 3.5, 3.5) and
        // (4.5, 3.5, 4.5) average to (4, 3.5, 4), the middle of the 2x2 platform.
        var landing = net.minecraft.world.phys.Vec3.atCenterOf(helper.absolutePos(new BlockPos(3, 3, 3)))
                .add(net.minecraft.world.phys.Vec3.atCenterOf(helper.absolutePos(new BlockPos(4, 3, 4))))
                .scale(0.5);
        // horizontalDistance ignores height, so only X and Z matter. For example, a copy at
        // relative (4.5, y, 4.5) is about 0.71 away and passes.
        return copy.position().subtract(landing).horizontalDistance() <= 1.5;
    }

    /**
     * Finds mirrored cows within eight blocks of relative (2,2,2) whose tie's original UUID
     * matches one of the given cows. The UUIDs are collected into a set for that lookup.
     */
    private static List<Cow> copiesOf(GameTestHelper helper, Cow... ofThese) {
        var from = java.util.Arrays.stream(ofThese)
                .map(net.minecraft.world.entity.Entity::getUUID)
                .collect(java.util.stream.Collectors.toSet());
        return helper.getLevel().getEntitiesOfClass(Cow.class,
                new net.minecraft.world.phys.AABB(helper.absolutePos(new BlockPos(2, 2, 2))).inflate(8),
                entity -> com.dalletia.mycomancy.ModAttachments.isMirrored(entity)
                        && from.contains(entity.getData(com.dalletia.mycomancy.ModAttachments.MIRROR_TIE).original()));
    }
}
