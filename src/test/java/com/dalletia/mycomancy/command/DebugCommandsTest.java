/*
 * Drives the /mycomancy debug command tree through world.command and checks each result two ways:
 * in the world itself (the inventory, the core's rooms, thrall attachments) and in the replies
 * gathered by world.said(). Every test opens a fresh TestWorld in try-with-resources, so nothing
 * carries over between them. said() keeps every reply in order. Several tests therefore issue a
 * run of commands, split the text on newlines and match each line by index to the command that
 * produced it. Adding or removing a command in such a run moves every later index.
 */
package com.dalletia.mycomancy.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;

import org.junit.jupiter.api.Test;

/** Every /mycomancy subcommand typed by the player, with wrong arguments and no core near. */
class DebugCommandsTest {
    @Test
    void strandGivesThreeTestStrandsAndABadArgumentIsRefused() {
        try (TestWorld world = TestWorld.start()) {
            world.command("/mycomancy strand");
            // The bare subcommand gives exactly three spores; countItem adds them up across all
            // inventory slots.
            assertEquals(3, world.player.getInventory().countItem(ModItems.MUTATED_STRAND_SPORE.get()));
            // Every spore stack must carry strand data, or it would be a plain spore with no
            // stats.
            assertTrue(world.player.getInventory().items.stream()
                    .filter(s -> s.is(ModItems.MUTATED_STRAND_SPORE.get()))
                    .allMatch(s -> s.has(ModDataComponents.MUTATED_STRAND_DATA.get())));
            // Extra numeric arguments are refused, so the count stays at three; if it changes, the
            // assertion message is whatever was said.
            world.command("/mycomancy strand 5 0.5 64");
            assertEquals(3, world.player.getInventory().countItem(ModItems.MUTATED_STRAND_SPORE.get()), world.said());
            // No core has been placed, so the room command fails its 3-block search and reports
            // that instead of building anything.
            world.command("/mycomancy room log_room");
            assertTrue(world.said().contains("No Fungal Core found within 3 blocks"), world.said());
        }
    }

    @Test
    void colonyAndTestPiecesAreGrownWhereThePlayerStands() {
        try (TestWorld world = TestWorld.start()) {
            world.command("/mycomancy testnetwork full");
            // The colony's core is three blocks ahead of the player in the facing direction, so
            // the test finds its block entity from the same offset.
            BlockPos corePos = world.player.blockPosition().relative(world.player.getDirection(), 3);
            FungalCoreBlockEntity core = (FungalCoreBlockEntity) world.level.getBlockEntity(corePos);
            // The room count in the reply is compared with the core's own room list, so the
            // message and the data cannot drift apart.
            assertTrue(world.said().startsWith("Grew a colony of " + core.getRooms().size() + " rooms"), world.said());
            assertTrue(core.isOwner(world.player.getUUID()));
            int rooms = core.getRooms().size();
            world.command("/mycomancy room log_room");
            world.command("/mycomancy room nope");
            // Of the two room commands, only log_room is a known type, so exactly one room is
            // added.
            assertEquals(rooms + 1, core.getRooms().size());
            // Both outcomes appear in the gathered replies, one per line, in the order they were
            // issued.
            assertTrue(world.said().contains("Built log_room\nFailed to build nope"), world.said());
        }
        try (TestWorld world = TestWorld.start()) {
            world.command("/mycomancy testroom rectangle dome lush 3 4 5 1");
            // A block three east of the player's feet is no longer air, which shows the room was
            // built around where the player stands.
            assertTrue(!world.level.getBlockState(world.player.blockPosition().offset(3, 0, 0)).isAir());
            world.command("/mycomancy testroom nope dome lush");
            world.command("/mycomancy testroom rectangle dome nopal");
            world.command("/mycomancy testnetwork 3");
            world.command("/mycomancy testspecial decay_pit");
            world.command("/mycomancy testspecial nope");
            world.command("/mycomancy sclerotia export shelter");
            // Each of the seven commands above leaves one reply line, read below by index: 0 is
            // the valid testroom, 1 and 2 are the bad plan and bad palette, 3 the network, 4 and 5
            // the special rooms, 6 the export.
            String[] said = world.said().split("\n");
            assertTrue(said[0].startsWith("rectangle / dome / lush — 7×9×7 exterior, depth 1 ("), said[0]);
            assertTrue(said[1].startsWith("Unknown plan or profile. Plans: rectangle"), said[1]);
            assertTrue(said[2].startsWith("Unknown palette. Options: default, lush, mangrove"), said[2]);
            assertTrue(said[3].startsWith("Built 3 connected rooms — "), said[3]);
            assertTrue(said[4].startsWith("Built decay_pit (default palette, entry north) — "), said[4]);
            assertTrue(said[5].startsWith("Unknown room type. Options: sanctum"), said[5]);
            // Export needs a packed sclerotia in hand; the player holds none, so the whole line
            // must be this refusal.
            assertEquals("Hold a packed sclerotia to export it.", said[6]);
        }
    }

    @Test
    void thrallsAreAddedListedAndReleased() {
        try (TestWorld world = TestWorld.start()) {
            // This first add runs before any mob exists, which gives the "No eligible mob" line at
            // index 0.
            world.command("/mycomancy thrall add");
            Cow cow = EntityType.COW.create(world.level);
            // Three blocks east of the player, well inside the 16-block search radius.
            cow.moveTo(world.player.getX() + 3, world.player.getY(), world.player.getZ());
            world.level.addFreshEntity(cow);
            world.command("/mycomancy thrall add");
            assertTrue(ModAttachments.isThrall(cow));
            world.command("/mycomancy thrall");
            world.command("/mycomancy thrall release");
            assertTrue(!ModAttachments.isThrall(cow));
            String[] said = world.said().split("\n");
            assertEquals("No eligible mob within 16 blocks.", said[0]);
            // No core is nearby, so the cow is inoculated without recall, and the reply says so.
            assertEquals("Inoculated " + cow.getName().getString() + " (no nearby core — recall unavailable)", said[1]);
            assertEquals("Colony Thralls (1/4):", said[2]);
            // The listing line holds the slot number, name, state and the cow's block coordinates
            // 3, 64, 0.
            assertEquals("  #1 " + cow.getName().getString() + " — dormant — 3, 64, 0", said[3]);
            assertEquals("Released 1 thrall.", said[4]);
        }
    }
}
