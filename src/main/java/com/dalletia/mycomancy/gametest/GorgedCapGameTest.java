/*
 * Exercises the gorged cap in a test level. One test places a cap item holding 60 ichor through an
 * item-use context and checks that the block entity kept 60 and the FILL state reached 3. It then
 * breaks the block and expects exactly one cap item holding 60 back. The other test fills a placed
 * cap's block entity in two steps and asks a GorgedCap growth check, aimed at a position two
 * blocks away, whether it holds. It then runs that check's growth step and expects the cap gone
 * with no items left.
 */
package com.dalletia.mycomancy.gametest;

import com.dalletia.mycomancy.block.GorgedCapBlock;
import com.dalletia.mycomancy.block.GorgedCapBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.GorgedCapItem;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.recipe.growth.GorgedCap;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Placing the cap in the world, and a full cap being drunk by a bed. */
@GameTestHolder("mycomancy")
@PrefixGameTestTemplate(false)
public class GorgedCapGameTest {

    /** Setting the cap down keeps the ichor it carried, and breaking it gives that much back. */
    @GameTest(template = "empty")
    public static void capSetDownKeepsItsIchor(GameTestHelper helper) {
        // Stone below and air above make (1,1,1) the free spot that a click on the floor's top
        // face places into.
        helper.setBlock(new BlockPos(1, 0, 1), Blocks.STONE);
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.AIR);

        var player = FakePlayerFactory.getMinecraft(helper.getLevel());
        player.setGameMode(GameType.SURVIVAL);
        ItemStack cap = GorgedCapItem.holding(60);
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, cap);

        var floor = helper.absolutePos(new BlockPos(1, 0, 1));
        // The hit point is the centre of the floor block's top face (its centre plus half a block
        // up), with face UP, so placement lands at (1,1,1), the position checked below.
        var onTop = new net.minecraft.world.phys.BlockHitResult(
                net.minecraft.world.phys.Vec3.atCenterOf(floor).add(0, 0.5, 0),
                net.minecraft.core.Direction.UP, floor, false);
        cap.useOn(new net.minecraft.world.item.context.UseOnContext(
                player, net.minecraft.world.InteractionHand.MAIN_HAND, onTop));

        var where = new BlockPos(1, 1, 1);
        helper.assertBlockPresent(ModBlocks.GORGED_CAP.get(), where);
        if (!(helper.getBlockEntity(where) instanceof GorgedCapBlockEntity gorged)
                || gorged.ichor() != 60) {
            helper.fail("the placed cap should hold the 60 ichor it carried");
        }
        if (helper.getBlockState(where).getValue(GorgedCapBlock.FILL) != 3) {
            helper.fail("60 of 100 should swell it to the third stage");
        }

        helper.destroyBlock(where);
        // Only item entities holding a gorged cap within one block of the broken spot are counted,
        // so items of other kinds do not affect the size check.
        var drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new net.minecraft.world.phys.AABB(helper.absolutePos(where)).inflate(1),
                item -> item.getItem().is(ModItems.GORGED_CAP.get()));
        if (drops.size() != 1 || GorgedCapItem.stored(drops.get(0).getItem()) != 60) {
            helper.fail("breaking it should give the 60 ichor back as a cap");
        }
        helper.succeed();
    }

    /** A cap short of full does not count; a full one in reach does, and it is consumed. */
    @GameTest(template = "empty")
    public static void onlyAFullCapFeedsABedAndIsDrunk(GameTestHelper helper) {
        var bed = new BlockPos(1, 1, 1);
        var cap = new BlockPos(3, 1, 1);
        helper.setBlock(new BlockPos(3, 0, 1), Blocks.STONE);
        helper.setBlock(cap, ModBlocks.GORGED_CAP.get());

        var reach = new GorgedCap(3);
        var there = helper.absolutePos(bed);
        if (!(helper.getBlockEntity(cap) instanceof GorgedCapBlockEntity gorged)) {
            throw new IllegalStateException("no gorged cap block entity");
        }

        // fill is called with 99 and then with 1, so the test expects the total of 100, and not
        // 99, to make the check pass.
        gorged.fill(99);
        if (reach.holds(helper.getLevel(), there)) {
            helper.fail("a cap short of full should not count");
        }

        gorged.fill(1);
        if (!reach.holds(helper.getLevel(), there)) {
            helper.fail("a full cap within reach should count");
        }

        // After whenGrown the cap block must be gone, and no item entity of any kind may lie
        // within two blocks of it.
        reach.whenGrown(helper.getLevel(), there);
        helper.assertBlockNotPresent(ModBlocks.GORGED_CAP.get(), cap);
        if (!helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new net.minecraft.world.phys.AABB(helper.absolutePos(cap)).inflate(2)).isEmpty()) {
            helper.fail("the drunk cap should leave nothing behind");
        }
        helper.succeed();
    }
}
