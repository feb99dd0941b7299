/*
 * Gives a fake survival player a Vesper Cap holding two strands, one per stimulus, each ending in
 * a sense block, then casts with each stimulus in turn. After each cast it reads the cap's own
 * ichor and compares it with the full and then the halved sense cost. At the end it checks that
 * the player's ichor is unchanged.
 */
package com.dalletia.mycomancy.gametest;

import com.dalletia.mycomancy.bloom.BloomBlockType;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.bloom.BloomNetworkRuntime;
import com.dalletia.mycomancy.ichor.IchorHelper;
import com.dalletia.mycomancy.item.CasterItem;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;

import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Casting from the Vesper Cap draws the price from the cap's own reserve,
 * not from the caster's ichor; a while-using cast pays half.
 */
@GameTestHolder("mycomancy")
@PrefixGameTestTemplate(false)
public class VesperCapGameTest {

    @GameTest(template = "empty")
    public static void castsPayFromTheCapAndUsingPaysHalf(GameTestHelper helper) {
        // FakePlayerFactory returns a server-side player for the given level with no client behind
        // it.
        ServerPlayer player = FakePlayerFactory
                .getMinecraft(helper.getLevel());
        player.setGameMode(GameType.SURVIVAL);

        // Both expected values are counted down from 100, so the checks assume a fresh cap starts
        // at 100 ichor.
        ItemStack cap = new ItemStack(ModItems.VESPER_CAP.get());
        // Both strands are built by strand below, so they differ only in their stimulus.
        cap.set(ModDataComponents.BLOOM_NETWORK.get(), new BloomNetworkData(List.of(
                strand(BloomBlockType.ON_CAST),
                strand(BloomBlockType.WHILE_USING))));
        // The cap goes in the main hand before any cast.
        player.setItemInHand(InteractionHand.MAIN_HAND, cap);
        // The player's own ichor is read before casting so the final check compares against it.
        int ownIchor = IchorHelper.getIchor(player);

        // The expected full price is what SENSE costs for argument 0.
        int sense = BloomBlockType.SENSE.ichorCost(0);
        BloomNetworkRuntime.cast(player, cap, BloomBlockType.ON_CAST);
        if (CasterItem.ichor(cap) != 100 - sense)
            helper.fail("on cast should take the full price from the cap, left "
                    + CasterItem.ichor(cap));

        BloomNetworkRuntime.cast(player, cap, BloomBlockType.WHILE_USING);
        // Half is rounded up: a cost of 5 gives (5 + 1) / 2 = 3, and a cost of 4 gives 2.
        int half = (sense + 1) / 2;
        // The expected reserve after both casts is 100 minus the full price minus the half.
        if (CasterItem.ichor(cap) != 100 - sense - half)
            helper.fail("while using should take half the price, left "
                    + CasterItem.ichor(cap));
        if (IchorHelper.getIchor(player) != ownIchor)
            helper.fail("the caster's own ichor should be untouched");
        // succeed is reached only when no earlier fail has thrown.
        helper.succeed();
    }

    /**
     * A strand of two placed blocks, the stimulus and then SENSE, with every numeric field 0.
     */
    private static BloomNetworkData.Strand strand(BloomBlockType stimulus) {
        return new BloomNetworkData.Strand(0, 0, List.of(
                new BloomNetworkData.Placed(stimulus.id(), 0),
                new BloomNetworkData.Placed(BloomBlockType.SENSE.id(), 0)));
    }
}
