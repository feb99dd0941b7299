/*
 * Two tests check where foxfire caps turn up. capsIn counts caps over a run of seeded chests: each
 * round places a fresh chest, binds it to the table and seed, opens it, scans it, closes it and
 * removes it, so no round sees another's loot. The second test makes a sniffer a patrolling
 * thrall, runs 2000 ticks, then gathers every stack the dig could have reached. It looks in the
 * owner's inventory, the item entities nearby and the thrall's pack.
 */
package com.dalletia.mycomancy.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModItems;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

/** One ancient-city chest in five holds a foxfire cap; a patrolling sniffer thrall digs up a fungus, and no seed. */
class AddFoxfireModifierTest {
    /** Foxfire caps found by opening a chest of the table, for each seed 1..n. */
    static int capsIn(TestWorld w, String table, int n) {
        int caps = 0;
        BlockPos pos = w.player.blockPosition().offset(1, 0, 0);
        // Seeding with 1 gives every call the same seed sequence, so the counts repeat from run to
        // run.
        java.util.Random seeds = new java.util.Random(1);
        for (int k = 0; k < n; k++) {
            long seed = seeds.nextLong();
            // Each round writes a new chest block, so the loot table is rolled once per seed.
            w.level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
            ((ChestBlockEntity) w.level.getBlockEntity(pos)).setLootTable(
                    ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(table)), seed);
            // Opening the chest with an empty hand is what unpacks its loot table into the slots.
            w.useOn(ItemStack.EMPTY, pos, Direction.UP);
            // In a single chest's menu, indices 0 to 26 are the chest's own slots; the player's
            // inventory follows and is not counted.
            for (int i = 0; i < 27; i++) if (w.player.containerMenu.getSlot(i).getItem().is(ModItems.FOXFIRE_CAP.get())) caps++;
            // The menu is closed before the block goes, so it no longer refers to a removed chest.
            w.player.closeContainer();
            w.level.removeBlock(pos, false);
        }
        return caps;
    }

    @Test
    void ancientCityChestsSometimesHoldAFoxfireCap() {
        try (TestWorld world = TestWorld.start()) {
            int caps = capsIn(world, "minecraft:chests/ancient_city", 100);
            // One chest in five gives about 20 caps in 100; the 10 to 30 window allows for random
            // spread.
            assertTrue(caps >= 10 && caps <= 30, caps + " of 100");
            // The mod's own crypt table gives none in 20 chests, so the cap is added to the
            // ancient city table only.
            assertEquals(0, capsIn(world, "mycomancy:chests/spore_crypt", 20));
        }
    }

    @Test
    void aPatrollingSnifferThrallDigsUpAFungus() {
        try (TestWorld world = TestWorld.start()) {
            BlockPos feet = world.player.blockPosition();
            // A 13 by 13 stone floor one block under the player's feet.
            for (BlockPos b : BlockPos.betweenClosed(feet.offset(-6, -1, -6), feet.offset(6, -1, 6)))
                world.level.setBlockAndUpdate(b, Blocks.STONE.defaultBlockState());
            Sniffer sniffer = EntityType.SNIFFER.create(world.level);
            sniffer.setPos(world.player.getX() + 2, world.player.getY(), world.player.getZ());
            world.level.addFreshEntity(sniffer);
            world.command("/mycomancy thrall add");
            world.player.setShiftKeyDown(true);
            world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            world.player.interactOn(sniffer, InteractionHand.MAIN_HAND); // dormant -> patrol
            world.player.setShiftKeyDown(false);
            // 2 is the behaviour value that the sneaking, empty-handed interaction gives, the
            // patrol state.
            assertEquals(2, sniffer.getData(ModAttachments.THRALL_BEHAVIOUR));

            // 2000 ticks is 100 seconds, well past the 30 second (600 tick) cooldown plus the time
            // to scent and dig.
            world.tick(2000); // a first dig after a 30 s cooldown, scenting and digging
            Set<Item> fungi = Set.of(Items.BROWN_MUSHROOM, Items.RED_MUSHROOM, Items.CRIMSON_FUNGUS, Items.WARPED_FUNGUS,
                    ModItems.PORTOBELLO_MUSHROOM.get(), ModItems.ENOKI_MUSHROOM.get());
            List<ItemStack> dug = new java.util.ArrayList<>(world.player.getInventory().items); // the owner may have picked it up
            // Every item entity within 16 blocks of the sniffer's box counts as dug.
            world.level.getEntitiesOfClass(ItemEntity.class, sniffer.getBoundingBox().inflate(16), e -> true).forEach(e -> dug.add(e.getItem()));
            dug.addAll(sniffer.getData(ModAttachments.THRALL_PACK).items()); // or the thrall gathered it
            assertTrue(dug.stream().anyMatch(s -> fungi.contains(s.getItem())), dug.toString());
            assertTrue(dug.stream().noneMatch(s -> s.is(Items.TORCHFLOWER_SEEDS)), "a thrall's dig drops no seed of its own");
        }
    }
}
