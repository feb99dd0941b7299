/*
 * Joins a client and lets the player place two fruiting bodies, the second named "Home". Using the
 * first sends the player a list holding only the second. A teleport payload then moves the player
 * there, keeps their diamonds in the first body and makes it unbreakable. An eject payload frees
 * it and spills the diamonds beside it.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.network.EjectFruitingBodyPayload;
import com.dalletia.mycomancy.network.FruitingBodyTeleportPayload;
import com.dalletia.mycomancy.network.OpenFruitingBodyPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The owner's fruiting body lists their other bodies, teleports the player there leaving their belongings behind, and ejects them. */
class FruitingBodyTest {
    @Test
    void teleportLeavesTheBelongingsInTheSourceAndEjectSpillsThem() {
        try (TestWorld w = TestWorld.start()) {
            // Joining a client gives the open payload a client to be sent to.
            w.client();
            BlockPos a = new BlockPos(50, 64, 0), b = a.offset(3, 0, 0);
            for (BlockPos p : List.of(a, b)) w.level.setBlockAndUpdate(p.below(), Blocks.STONE.defaultBlockState());
            // The player stands between the two floors so both placements are within reach.
            w.player.teleportTo(51.5, 64, 2.5);
            w.useOn(new ItemStack(ModItems.FRUITING_BODY.get()), a.below(), Direction.UP);
            ItemStack named = new ItemStack(ModItems.FRUITING_BODY.get());
            named.set(DataComponents.CUSTOM_NAME, Component.literal("Home"));
            w.useOn(named, b.below(), Direction.UP);
            // An empty-handed use on a sends the open payload, whose list leaves out a itself.
            w.useOn(ItemStack.EMPTY, a, Direction.UP);
            OpenFruitingBodyPayload open = (OpenFruitingBodyPayload) NetworkRegistry.SENT_TO_CLIENT.getLast();
            assertEquals(List.of(new OpenFruitingBodyPayload.DestinationEntry(b, "Home")), open.destinations());
            w.player.getInventory().setItem(3, new ItemStack(Items.DIAMOND, 5));
            // sendToServer runs the handler at once as this world's player.
            PacketDistributor.sendToServer(new FruitingBodyTeleportPayload(a, b));
            assertTrue(w.level.getBlockState(a).getValue(FruitingBodyBlock.OCCUPIED));
            assertEquals(0, w.player.getInventory().countItem(Items.DIAMOND));
            assertEquals(b.above(), w.player.blockPosition());
            // A destroy progress of 0 means the occupied body cannot be broken.
            assertEquals(0f, w.level.getBlockState(a).getDestroyProgress(w.player, w.level, a));
            PacketDistributor.sendToServer(new EjectFruitingBodyPayload(a));
            assertTrue(!w.level.getBlockState(a).getValue(FruitingBodyBlock.OCCUPIED));
            // The 5 diamonds held in a lie as item entities within two blocks of it after the
            // eject.
            assertEquals(5, w.level.getEntitiesOfClass(ItemEntity.class, new AABB(a).inflate(2)).stream()
                    .filter(e -> e.getItem().is(Items.DIAMOND)).mapToInt(e -> e.getItem().getCount()).sum());
        }
    }
}
