/*
 * Checks that weaves put into the chestplate's sockets become the chestplate's own bloom network.
 * It sends payloads as the client would. The order matters: the first OpenSocketPayload opens
 * nothing because GROWN_PIECES is unset, and the second opens the menu once it is 8. After a weave
 * is quick-moved into socket 0, a WeavePayload sent to a bloom node rewrites that socket. The
 * chest stack, fetched once, is expected to change with it, both its network and socket 0's name.
 */
package com.dalletia.mycomancy.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.network.OpenSocketPayload;
import com.dalletia.mycomancy.network.WeavePayload;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The chestplate's sockets: opening them, socketing weaves, and the chest's network that follows. */
class ArmorSocketMenuTest {
    /**
     * Builds a single strand at 0, 0 from the given component ids, each placed with 0. The
     * assertions rely on two calls with the same ids comparing equal.
     */
    static BloomNetworkData net(String... ids) {
        return new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                Arrays.stream(ids).map(id -> new BloomNetworkData.Placed(id, 0)).toList())));
    }

    @Test
    void socketedWeavesBecomeTheChestsNetwork() {
        try (TestWorld world = TestWorld.start()) {
            world.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            PacketDistributor.sendToServer(new OpenSocketPayload());
            assertFalse(world.player.containerMenu instanceof ArmorSocketMenu, "no socket grown yet");
            world.player.setData(ModAttachments.GROWN_PIECES, 8);
            PacketDistributor.sendToServer(new OpenSocketPayload());
            ArmorSocketMenu menu = assertInstanceOf(ArmorSocketMenu.class, world.player.containerMenu);

            ItemStack woven = new ItemStack(ModItems.WEAVE.get());
            woven.set(ModDataComponents.BLOOM_NETWORK.get(), net("when_sneaking", "sense"));
            // Slot 9 is the first main-inventory slot above the hotbar.
            world.player.getInventory().setItem(9, woven);
            // A quick-move click at ArmorSocketMenu.SOCKETS carries the weave into socket 0, and
            // the chest's network then equals the weave's.
            menu.clicked(ArmorSocketMenu.SOCKETS, 0, ClickType.QUICK_MOVE, world.player);
            // The same stack reference is read again after the re-weave, so that payload has to
            // change this stack in place.
            ItemStack chest = world.player.getItemBySlot(EquipmentSlot.CHEST);
            assertEquals(net("when_sneaking", "sense"), chest.get(ModDataComponents.BLOOM_NETWORK.get()));

            // Re-weaving socket 0 at a bloom node re-stitches the chest.
            world.player.closeContainer();
            BlockPos node = world.player.blockPosition().offset(2, 0, 0);
            world.level.setBlockAndUpdate(node, ModBlocks.BLOOM_NODE.get().defaultBlockState());
            // The final 0 picks socket 0 of the worn chestplate, even with the menu closed. The
            // node test passes -1 to weave the node's own slot.
            PacketDistributor.sendToServer(new WeavePayload(node, net("when_damage_taken", "spore_cloud"), "Spite", 0));
            assertEquals(net("when_damage_taken", "spore_cloud"), chest.get(ModDataComponents.BLOOM_NETWORK.get()));
            assertEquals("Spite", ArmorSocketMenu.socketsOf(chest).get(0).getHoverName().getString());
        }
    }
}
