/*
 * Places the fermenter on a fixed stone floor and feeds it two ways. The first test uses the front
 * and side menus and a hopper beneath it, then breaks one dummy part and counts what spills. The
 * second sets slots directly to show it never uses an input without a recipe, or a recipe whose
 * output would overfill the result slot.
 */
package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.menu.FermenterFrontMenu;
import com.dalletia.mycomancy.menu.FermenterSideMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The fermenter placed, fed through its front and side menus, fermenting, emptied below, broken whole; no overfull result. */
class FermenterTest {
    /**
     * The fermenter occupies POS, RIGHT (one block east) and the two blocks above them.
     */
    static final BlockPos FLOOR = new BlockPos(0, 63, 0), POS = FLOOR.above(), RIGHT = POS.east();

    static FermenterBlockEntity place(TestWorld w) {
        w.level.setBlockAndUpdate(FLOOR, Blocks.STONE.defaultBlockState());
        w.useOn(new ItemStack(ModItems.FERMENTER.get()), FLOOR, Direction.UP);
        return (FermenterBlockEntity) w.level.getBlockEntity(POS);
    }

    /**
     * Adds up the counts of every item entity of that kind within three blocks of POS.
     */
    static int dropped(TestWorld w, Item item) {
        return w.level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(3)).stream()
                .filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    @Test
    void fermentsPotatoFedThroughTheMenusAndBreaksWhole() {
        try (TestWorld w = TestWorld.start()) {
            FermenterBlockEntity be = place(w);
            // Facing north puts the right half at POS.east(), which the dummy check on the next
            // line relies on.
            assertEquals(Direction.NORTH, w.level.getBlockState(POS).getValue(FermenterBlock.FACING));
            assertEquals(FermenterPart.UPPER_RIGHT, w.level.getBlockState(RIGHT.above()).getValue(FermenterDummyBlock.PART));
            // Using the right half's north face opens the front menu, so dummy parts pass the use
            // through to the fermenter.
            w.useOn(ItemStack.EMPTY, RIGHT, Direction.NORTH);
            assertInstanceOf(FermenterFrontMenu.class, w.player.containerMenu);
            w.player.getInventory().setItem(0, new ItemStack(Items.POTATO, 3));
            // Slot 32 is where the hotbar's first slot sits in the front menu, so the three
            // potatoes go into the inputs.
            w.player.containerMenu.clicked(32, 0, ClickType.QUICK_MOVE, w.player);
            // The west face of POS is a side of a north-facing fermenter and opens the side menu;
            // there the hotbar's first slot is 28.
            w.useOn(ItemStack.EMPTY, POS, Direction.WEST);
            assertInstanceOf(FermenterSideMenu.class, w.player.containerMenu);
            w.player.getInventory().setItem(0, new ItemStack(ModItems.YEAST.get(), 2));
            w.player.containerMenu.clicked(28, 0, ClickType.QUICK_MOVE, w.player);
            // Swapping the stone for a hopper leaves the fermenter standing and gives the result
            // somewhere to go.
            w.level.setBlockAndUpdate(FLOOR, Blocks.HOPPER.defaultBlockState()); // a hopper underneath empties it
            w.tick(200);
            ItemStack out = ((HopperBlockEntity) w.level.getBlockEntity(FLOOR)).getItem(0);
            // One poisonous potato leaves and one of the two yeast remains, so in 200 ticks
            // exactly one batch of one potato ran.
            assertTrue(out.is(Items.POISONOUS_POTATO) && out.getCount() == 1, out.toString());
            assertEquals(1, be.getItem(FermenterBlockEntity.SLOT_YEAST).getCount());
            // Breaking only the upper-right dummy must remove all four blocks.
            w.player.gameMode.destroyBlock(RIGHT.above());
            for (BlockPos p : new BlockPos[] {POS, RIGHT, POS.above(), RIGHT.above()}) assertTrue(w.level.getBlockState(p).isAir());
            // The contents drop on breaking: the 2 potatoes and 1 yeast that were not used.
            assertEquals(2, dropped(w, Items.POTATO));
            assertEquals(1, dropped(w, ModItems.YEAST.get()));
        }
    }

    @Test
    void refusesAnUnknownInputAndAFullResultSlot() {
        try (TestWorld w = TestWorld.start()) {
            FermenterBlockEntity be = place(w);
            // Dirt has no recipe, so with yeast present and 300 ticks passed the 4 dirt stay and
            // no result appears.
            be.setItem(0, new ItemStack(Items.DIRT, 4));
            be.setItem(FermenterBlockEntity.SLOT_YEAST, new ItemStack(ModItems.YEAST.get()));
            w.tick(300);
            assertEquals(4, be.getItem(0).getCount());
            assertTrue(be.getItem(FermenterBlockEntity.SLOT_RESULT).isEmpty());
            // the plasmodium recipe gives 8: a result slot holding 60 has no room for them
            be.setItem(0, new ItemStack(Items.MYCELIUM));
            be.setItem(1, new ItemStack(Items.MYCELIUM));
            be.setItem(2, new ItemStack(Items.RED_MUSHROOM));
            be.setItem(3, new ItemStack(Items.WHEAT));
            // 60 plus the 8 that would be made is 68, which is more than 64, so the recipe never
            // runs.
            be.setItem(FermenterBlockEntity.SLOT_RESULT, new ItemStack(ModItems.PLASMODIUM.get(), 60));
            w.tick(600);
            assertEquals(60, be.getItem(FermenterBlockEntity.SLOT_RESULT).getCount());
            // The wheat in slot 3 is still there, so the inputs were not used up either.
            assertEquals(1, be.getItem(3).getCount());
        }
    }
}
