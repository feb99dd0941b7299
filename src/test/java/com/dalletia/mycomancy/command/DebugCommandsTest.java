package com.dalletia.mycomancy.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;

import org.junit.jupiter.api.Test;

/** A6: the /mycomancy commands typed by the player. */
class DebugCommandsTest {
    @Test
    void strandGivesThreeTestStrandsAndABadArgumentIsRefused() {
        try (TestWorld world = TestWorld.start()) {
            world.command("/mycomancy strand");
            assertEquals(3, world.player.getInventory().countItem(ModItems.MUTATED_STRAND_SPORE.get()));
            assertTrue(world.player.getInventory().items.stream()
                    .filter(s -> s.is(ModItems.MUTATED_STRAND_SPORE.get()))
                    .allMatch(s -> s.has(ModDataComponents.MUTATED_STRAND_DATA.get())));
            world.command("/mycomancy strand 5 0.5 64");
            assertEquals(3, world.player.getInventory().countItem(ModItems.MUTATED_STRAND_SPORE.get()), world.said());
            world.command("/mycomancy room log_room");
            assertTrue(world.said().contains("No Fungal Core found within 3 blocks"), world.said());
        }
    }
}
