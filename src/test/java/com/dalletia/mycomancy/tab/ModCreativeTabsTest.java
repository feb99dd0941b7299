/*
 * Builds the tab as the creative inventory does, then checks it by position and by totals: the
 * number of stacks, what comes first, a run of books, the chestplate, the ichor held in gorged
 * caps and the antifungal potions.
 */
package com.dalletia.mycomancy.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.GorgedCapItem;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.ichor.ModPotions;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.flag.FeatureFlagSet;

import org.junit.jupiter.api.Test;

/** The creative tab's contents, built as the creative inventory builds them. */
class ModCreativeTabsTest {
    @Test
    void tabListsItsStacksInOrderWithTheReservoirBooksAFullCapAndTheAntifungals() {
        try (TestWorld w = TestWorld.start()) {
            CreativeModeTab tab = ModCreativeTabs.MYCOMANCY_TAB.get();
            // true is the permission flag, so contents meant for operators are included as well.
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.ALL, true, w.level.registryAccess()));
            List<ItemStack> items = List.copyOf(tab.getDisplayItems());
            assertEquals(56, items.size());
            assertTrue(items.getFirst().is(ModItems.DERELIC_JOURNAL.get()));
            for (int i = 0; i < 4; i++) {
                // Indices 14 to 17 hold enchanted books whose first stored enchantment has level
                // 1, 2, 3 and 4 in turn.
                ItemStack book = items.get(14 + i);
                assertTrue(book.is(Items.ENCHANTED_BOOK), book.toString());
                assertEquals(i + 1, book.get(DataComponents.STORED_ENCHANTMENTS).entrySet().iterator().next().getIntValue());
            }
            assertTrue(items.get(18).is(ModItems.WOOD_FUNGAL_CHESTPLATE.get()));
            // The stored ichor summed over every gorged cap stack must come to 100.
            assertEquals(100, items.stream().filter(s -> s.is(ModItems.GORGED_CAP.get())).mapToInt(GorgedCapItem::stored).sum());
            // Exactly two stacks carry the antifungal potion.
            assertEquals(2, items.stream().filter(s -> s.has(DataComponents.POTION_CONTENTS)
                    && s.get(DataComponents.POTION_CONTENTS).is(ModPotions.ANTIFUNGAL)).count());
        }
    }
}
