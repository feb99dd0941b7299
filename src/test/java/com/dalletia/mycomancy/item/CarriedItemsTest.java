/*
 * Exercises carried-item behaviour in a live TestWorld: an imitation stack placed as a mirror
 * block that rots, along with every copy, at its stored game time, a spore print whose name
 * component is migrated on the next inventory tick, tooltip text of a strand and a gorged cap, and
 * the advancements the journal sends to the client. The tooltip helper renders every tooltip line
 * to plain text, joined by newlines, so assertions can search across lines.
 */
package com.dalletia.mycomancy.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.MirrorBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.client.guidebook.GuidebookBaseScreen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Imitation items set down and rot, spore prints migrate, strand and gorged cap tooltips, the journal's advancement sync. */
class CarriedItemsTest {
    static String tooltip(TestWorld w, ItemStack stack) {
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(w.level), w.player, TooltipFlag.NORMAL);
        return String.join("\n", lines.stream().map(Component::getString).toList());
    }

    @Test
    void anImitationSetsDownAMirrorAndAllOfItRotsOnTime() {
        try (TestWorld world = TestWorld.start()) {
            ServerPlayer p = world.player;
            BlockPos floor = p.blockPosition().offset(2, -1, 0);
            world.level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
            // All three copies share one rot time 100 ticks ahead; the checks at 80 and 120 ticks
            // fall before and after it.
            long rotsAt = world.level.getGameTime() + 100;
            ItemStack forged = ImitationItem.of(new ItemStack(Items.OAK_PLANKS, 5), rotsAt);
            world.useOn(forged, floor, Direction.UP);
            // Placing uses one of the five planks, and the mirror block above the stone takes the
            // oak planks as its mimic.
            assertEquals(4, p.getMainHandItem().getCount());
            MirrorBlockEntity mirror = (MirrorBlockEntity) world.level.getBlockEntity(floor.above());
            assertTrue(mirror.mimic().is(Blocks.OAK_PLANKS));
            // Dropped 20 blocks away, well outside pickup reach, so the rot of an item on the
            // ground is checked on its own.
            ItemEntity dropped = new ItemEntity(world.level, p.getX() + 20, p.getY(), p.getZ(), ImitationItem.of(new ItemStack(Items.STONE), rotsAt));
            world.level.addFreshEntity(dropped);

            world.tick(80);
            assertFalse(p.getMainHandItem().isEmpty());
            world.tick(40);
            assertTrue(p.getMainHandItem().isEmpty(), "rotten in the hand");
            assertTrue(dropped.isRemoved(), "rotten on the ground");
            assertTrue(world.level.getBlockState(floor.above()).isAir(), "the mirror block decays");
        }
    }

    @Test
    void printsMigrateAndStrandsAndCapsTellWhatTheyHold() {
        try (TestWorld world = TestWorld.start()) {
            ItemStack print = new ItemStack(ModItems.SPORE_PRINT.get());
            print.set(ModDataComponents.MUSHROOM_NAME.get(), "Enoki");
            world.player.getInventory().setItem(5, print);
            // One tick in inventory slot 5 turns the stored name into a SPORE_SOURCE item
            // reference and removes the MUSHROOM_NAME component.
            world.tick(1);
            assertEquals(ModItems.ENOKI_MUSHROOM.get(), print.get(ModDataComponents.SPORE_SOURCE.get()));
            assertFalse(print.has(ModDataComponents.MUSHROOM_NAME.get()));

            // The command puts a mutated strand in the inventory; its tooltip shows temperature
            // 1.20 and Y=0 from the arguments, plus colony depth, room cost and growth speed
            // lines.
            world.command("/mycomancy strand 1.2 0.5 0");
            ItemStack strand = world.player.getInventory().items.stream().filter(s -> s.is(ModItems.MUTATED_STRAND_SPORE.get())).findFirst().orElseThrow();
            String tip = tooltip(world, strand);
            assertTrue(tip.contains("Temperature  1.20") && tip.contains("Y=0"), tip);
            assertTrue(tip.contains("Colony depth 24") && tip.contains("Room cost    +8%") && tip.contains("Growth speed +25%"), tip);
            assertTrue(tooltip(world, GorgedCapItem.holding(60)).contains("60 ichor"));
        }
    }

    @Test
    void theJournalSendsTheCompletedAdvancementsToTheClient() {
        try (TestWorld world = TestWorld.start()) {
            // Starts the client side, which the final assertion reads from through the static
            // GuidebookBaseScreen.SYNCED_ADVANCEMENTS.
            world.client();
            world.player.getInventory().add(new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            world.tick(1);
            world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DERELIC_JOURNAL.get()));
            world.player.gameMode.useItem(world.player, world.level, world.player.getMainHandItem(), InteractionHand.MAIN_HAND);
            // The set must equal exactly one advancement, the one expected after a tick with a
            // fungal chestplate in the inventory.
            assertEquals(java.util.Set.of(ResourceLocation.fromNamespaceAndPath("mycomancy", "story/corruption_node_collected")),
                    GuidebookBaseScreen.SYNCED_ADVANCEMENTS);
        }
    }
}
