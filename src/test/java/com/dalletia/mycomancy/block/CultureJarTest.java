/*
 * Places a culture jar, opens it, and shift-clicks 40 yeast and 45 sugar into it from the hotbar.
 * It ticks the server and checks how much yeast is kept, how much sugar remains, and how much
 * yeast pops out beyond the 64 cap.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.menu.CultureJarMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The culture jar, filled through its menu, doubles its yeast on sugar and pops what passes 64. */
class CultureJarTest {
    @Test
    void yeastDoublesOnSugarAndTheExcessPops() {
        try (TestWorld w = TestWorld.start()) {
            BlockPos floor = new BlockPos(0, 63, 0), pos = floor.above();
            w.level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
            w.useOn(new ItemStack(ModItems.CULTURE_JAR.get()), floor, Direction.UP);
            // An empty-handed use on the jar opens its menu for the player.
            w.useOn(ItemStack.EMPTY, pos, Direction.NORTH);
            CultureJarMenu menu = (CultureJarMenu) w.player.containerMenu;
            w.player.getInventory().setItem(0, new ItemStack(ModItems.YEAST.get(), 40));
            // Menu slot 29 is where the hotbar's first slot sits in this menu, so QUICK_MOVE sends
            // the stack placed there into the jar.
            menu.clicked(29, 0, ClickType.QUICK_MOVE, w.player);
            w.player.getInventory().setItem(0, new ItemStack(Items.SUGAR, 45));
            menu.clicked(29, 0, ClickType.QUICK_MOVE, w.player);
            w.tick(10);
            // After 10 ticks the jar is already working.
            assertTrue(menu.isActive());
            w.tick(600);
            CultureJarBlockEntity jar = (CultureJarBlockEntity) w.level.getBlockEntity(pos);
            // 40 yeast doubling gives 80: 64 stay in the jar, 16 pop out as item entities, and 40
            // of the 45 sugar are used, leaving 5.
            assertEquals(64, jar.getItem(0).getCount());
            assertEquals(5, jar.getItem(1).getCount());
            assertEquals(16, w.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)).stream()
                    .mapToInt(e -> e.getItem().getCount()).sum());
            w.tick(600);
            assertEquals(64, jar.getItem(0).getCount(), "5 sugar cannot feed 64 yeast");
        }
    }
}
