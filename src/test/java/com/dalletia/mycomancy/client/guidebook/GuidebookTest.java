/*
 * Opens the guidebook by right-clicking with the Derelic Journal and reads the labels of the open
 * screen's widgets. The index lists Beginnings but not Cultivation until the player is awarded the
 * oak stump advancement and the journal is reopened. After that, Cultivation opens its category
 * and the category's first entry opens a page. Rendering that page must write the entry to a
 * read-state file under the game directory named by the player's UUID, and the test deletes the
 * file at the end.
 */
package com.dalletia.mycomancy.client.guidebook;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.item.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The Derelic Journal opens the guidebook; categories unlock with synced advancements; a page opened is saved as read. */
class GuidebookTest {
    /**
     * Labels of the open screen's widget children, in child order; children that are not widgets
     * are skipped.
     */
    static List<String> entries(Minecraft mc) {
        return mc.screen.children().stream().filter(c -> c instanceof AbstractWidget).map(c -> ((AbstractWidget) c).getMessage().getString()).toList();
    }

    static void open(Minecraft mc, String entry) {
        // Takes the first widget whose label equals the entry exactly, and fails if none matches.
        AbstractWidget b = (AbstractWidget) mc.screen.children().stream()
                .filter(c -> c instanceof AbstractWidget a && a.getMessage().getString().equals(entry)).findFirst().orElseThrow();
        // A full click, press then release, one pixel inside the widget's top-left corner.
        mc.clickMouse(b.getX() + 1, b.getY() + 1, 0);
        mc.releaseMouse(b.getX() + 1, b.getY() + 1, 0);
    }

    @Test
    void theJournalOpensUnlockedCategoriesAndRemembersReadPages() throws Exception {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            Path state = mc.gameDirectory.toPath().resolve("mycomancy/read_state_" + w.player.getUUID() + ".json");
            w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DERELIC_JOURNAL.get()));
            // Button 1 is the right button, a use with the journal held in the main hand; the tick
            // after it lets the index screen open.
            mc.clickMouse(0, 0, 1);
            mc.tick();
            assertInstanceOf(GuidebookIndexScreen.class, mc.screen);
            assertTrue(entries(mc).contains("Beginnings") && !entries(mc).contains("Cultivation"), entries(mc).toString());
            w.player.getAdvancements().award(w.server.getAdvancements().get(ResourceLocation.parse("mycomancy:story/oak_stump_conversion")), "oak_stump_converted");
            mc.setScreen(null);
            // The right button is released before the second right-click, so the reopening use
            // starts from an unpressed button.
            mc.releaseMouse(0, 0, 1);
            mc.clickMouse(0, 0, 1);
            mc.tick();
            // The reopened screen has added the newly awarded advancement to its synced set, and
            // that set is what unlocks Cultivation.
            assertTrue(GuidebookBaseScreen.SYNCED_ADVANCEMENTS.contains(ResourceLocation.parse("mycomancy:story/oak_stump_conversion")));
            open(mc, "Cultivation");
            assertInstanceOf(GuidebookCategoryScreen.class, mc.screen);
            // Opens whichever entry the category lists first.
            open(mc, entries(mc).getFirst());
            assertInstanceOf(GuidebookPageScreen.class, mc.screen);
            mc.renderFrame(0, 0, 0);
            // The first Cultivation entry is saved as read under the id substrates; the file's
            // content serves as the failure message.
            assertTrue(Files.readString(state).contains("\"substrates\""), Files.readString(state));
            // Deleting the file keeps a later run from starting with this page already marked
            // read.
            Files.delete(state);
        }
    }
}
