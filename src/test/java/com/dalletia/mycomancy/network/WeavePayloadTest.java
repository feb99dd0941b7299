/*
 * Exercises the bloom node end to end. Opening it with an empty hand and shift-clicking a weave
 * fills its slot; WeavePayloads then try to stitch networks onto that weave. Three payloads are
 * refused, leaving neither network nor name, until the first_possession advancement is awarded.
 * After that the striking strand goes through. A BloomNetworkPayload stores a draft on the node's
 * block entity apart from the weave. The last payload sends forks nested to the decoder's limit.
 */
package com.dalletia.mycomancy.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.BloomNodeBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.menu.BloomNodeMenu;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Weaving a strand at the bloom node: its menu, the Weave payload and the lesson gating. */
class WeavePayloadTest {
    /**
     * One strand at 0, 0 from the given ids, each placed with 0. Equal ids give equal networks for
     * the assertions.
     */
    static BloomNetworkData net(String... ids) {
        return new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                Arrays.stream(ids).map(id -> new BloomNetworkData.Placed(id, 0)).toList())));
    }

    @Test
    void theNodeWeavesWhatThePlayerHasLearnedAndRefusesTheRest() {
        try (TestWorld world = TestWorld.start()) {
            BlockPos pos = world.player.blockPosition().offset(2, 0, 0);
            world.level.setBlockAndUpdate(pos, ModBlocks.BLOOM_NODE.get().defaultBlockState());
            world.useOn(ItemStack.EMPTY, pos, Direction.UP);
            BloomNodeMenu menu = (BloomNodeMenu) world.player.containerMenu;
            world.player.getInventory().setItem(9, new ItemStack(ModItems.WEAVE.get()));
            // Shift-clicking menu index 1 moves the weave from inventory slot 9 into the node, as
            // the next assertion checks.
            menu.clicked(1, 0, ClickType.QUICK_MOVE, world.player);
            // Later assertions read this one stack, so the payload handler has to change it in
            // place.
            ItemStack weave = menu.weave();
            assertEquals(ModItems.WEAVE.get(), weave.getItem());

            // Striking is taught by the first possession, which this player has not had: refused.
            PacketDistributor.sendToServer(new WeavePayload(pos, net("when_striking", "spore_cloud"), "Spite", -1));
            // A caster's stimulus does not go on a weave; nor does a second stimulus on a plain weave.
            PacketDistributor.sendToServer(new WeavePayload(pos, net("on_cast", "sense"), "Spite", -1));
            // Two strands, each headed by its own stimulus: the second stimulus on a plain weave
            // that is refused.
            PacketDistributor.sendToServer(new WeavePayload(pos, new BloomNetworkData(List.of(
                    net("when_damage_taken", "sense").strands().get(0), net("when_sneaking", "sense").strands().get(0))), "Spite", -1));
            // None of the three refused payloads wrote a network or a name.
            assertNull(weave.get(ModDataComponents.BLOOM_NETWORK.get()));
            assertNull(weave.get(DataComponents.CUSTOM_NAME));

            var lesson = world.server.getAdvancements().get(ResourceLocation.parse("mycomancy:story/first_possession"));
            // Awarding the possessed criterion completes the advancement that gates striking.
            world.player.getAdvancements().award(lesson, "possessed");
            // The name is sent as " Spite " and stored as "Spite", so the edges are trimmed.
            PacketDistributor.sendToServer(new WeavePayload(pos, net("when_striking", "spore_cloud"), " Spite ", -1));
            assertEquals(net("when_striking", "spore_cloud"), weave.get(ModDataComponents.BLOOM_NETWORK.get()));
            assertEquals("Spite", weave.get(DataComponents.CUSTOM_NAME).getString());

            // Closing the screen with unsaved edits keeps them as the node's draft; the weave is untouched.
            PacketDistributor.sendToServer(new BloomNetworkPayload(pos, net("when_sneaking", "sense")));
            assertEquals(net("when_sneaking", "sense"), ((BloomNodeBlockEntity) world.level.getBlockEntity(pos)).getNetwork());
            // The draft payload changed the node's network but left the weave's striking strand as
            // it was.
            assertEquals(net("when_striking", "spore_cloud"), weave.get(ModDataComponents.BLOOM_NETWORK.get()));

            // Forks nested eight deep, the most the decoder takes, reach the node.
            BloomNetworkData.Placed gate = new BloomNetworkData.Placed("sense", 0);
            // Each pass wraps the previous gate, so after eight passes sense sits inside eight
            // nested if components.
            for (int depth = 0; depth < 8; depth++) gate = new BloomNetworkData.Placed("if", 0, List.of(gate));
            BloomNetworkData deep = new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                    List.of(new BloomNetworkData.Placed("when_sneaking", 0), gate))));
            PacketDistributor.sendToServer(new BloomNetworkPayload(pos, deep));
            // The network arrives unchanged, so a depth of eight is inside the decoder's limit.
            assertEquals(deep, ((BloomNodeBlockEntity) world.level.getBlockEntity(pos)).getNetwork());
        }
    }
}
