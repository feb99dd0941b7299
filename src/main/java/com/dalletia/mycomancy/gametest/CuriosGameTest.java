/*
 * Game tests for how curios are handled around possession dreams. The first test puts a gold
 * nugget in a test ring slot and starts a dream through Inhabiting.enter. It checks that the slot
 * empties into the STOWED_CURIOS attachment, then ends possession and checks that the item is back
 * and the attachment gone. The other two tests check that curios are never lost. A stash entry
 * naming a slot the player lacks lands in the main inventory, and a fruiting body's stored curios
 * are spilled as item entities.
 */
package com.dalletia.mycomancy.gametest;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.FruitingBodyBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.compat.Curios;
import com.dalletia.mycomancy.data.CurioStash;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.entity.PossessionEvents;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Curios under the dream: the ring comes off, is kept aside, and goes back on. */
@GameTestHolder("mycomancy")
@PrefixGameTestTemplate(false)
public class CuriosGameTest {

    @GameTest(template = "arena")
    public static void curiosStayBehindWhileDreaming(GameTestHelper helper) {
        var player = DreamVolvaGameTest.dreamer(helper);
        Zombie thrall = DreamVolvaGameTest.thrallOf(helper, player);
        IDynamicStackHandler rings = rings(helper, player);

        // A gold nugget fills slot 0, so the checks below can recognise it by item.
        rings.setStackInSlot(0, new ItemStack(Items.GOLD_NUGGET));

        if (!Inhabiting.enter(player, helper.absolutePos(DreamVolvaGameTest.VOLVA), thrall)) {
            // helper.fail throws, so the test stops at its first failed expectation.
            helper.fail("the dream should start");
        }

        if (!rings.getStackInSlot(0).isEmpty()) {
            helper.fail("the ring should come off for the dream");
        }
        if (!player.hasData(ModAttachments.STOWED_CURIOS)) {
            helper.fail("the ring should be kept aside");
        }

        PossessionEvents.endPossession(player);

        // The same handler is read again after waking, so the item must be back in slot 0 itself,
        // not merely somewhere on the player.
        if (!rings.getStackInSlot(0).is(Items.GOLD_NUGGET)) {
            helper.fail("waking should put the ring back on");
        }
        if (player.hasData(ModAttachments.STOWED_CURIOS)) {
            helper.fail("nothing should stay aside after waking");
        }
        helper.succeed();
    }

    /** A curio with nowhere to go must not become a deletion. */
    @GameTest(template = "arena")
    public static void aCurioWithNoSlotLeftGoesToTheInventory(GameTestHelper helper) {
        var player = DreamVolvaGameTest.dreamer(helper);

        // There is no "gone" slot, so this one can't be worn back.
        Curios.wear(player, new CurioStash(List.of(
            new CurioStash.Worn("gone", 0, false, new ItemStack(Items.GOLD_NUGGET)))));

        if (!player.getInventory().contains(new ItemStack(Items.GOLD_NUGGET))) {
            helper.fail("an unplaceable curio should land in the inventory");
        }
        helper.succeed();
    }

    /** A curio left in a fruiting body does not vanish with it. */
    @GameTest(template = "arena")
    public static void ejectingAFruitingBodyDropsItsCurios(GameTestHelper helper) {
        BlockPos at = new BlockPos(1, 1, 1);
        helper.setBlock(at, ModBlocks.FRUITING_BODY.get());
        var body = (FruitingBodyBlockEntity) helper.getBlockEntity(at);

        // The 41 empty slots match a player inventory's size: 36 main, 4 armour and 1 offhand.
        body.storePlayer(UUID.randomUUID(), NonNullList.withSize(41, ItemStack.EMPTY),
            new CurioStash(List.of(new CurioStash.Worn("ring", 0, false, new ItemStack(Items.GOLD_NUGGET)))), 0);
        body.spillStored(helper.getLevel());
        // The nugget must already exist in the world as an item entity before the stored contents
        // are cleared.
        body.clearStored();

        // Looks for the nugget as an item entity within 2 blocks of the fruiting body's position.
        helper.assertItemEntityPresent(Items.GOLD_NUGGET, at, 2);
        helper.succeed();
    }

    /** Gives the player a ring slot and returns its stacks. */
    private static IDynamicStackHandler rings(GameTestHelper helper, ServerPlayer player) {
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        // A transient slot modifier adds one ring slot, so slot 0 exists even for a player with no
        // ring slot.
        curios.addTransientSlotModifier("ring",
            ResourceLocation.fromNamespaceAndPath("mycomancy", "test_ring"),
            1, AttributeModifier.Operation.ADD_VALUE);
        return curios.getStacksHandler("ring")
            .orElseThrow(() -> new IllegalStateException("no ring slot"))
            .getStacks();
    }
}
