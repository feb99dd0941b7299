/*
 * Loads single-strand bloom networks into a BloomScriptEditor and renders it through a GuiGraphics
 * that records every string drawn. The diagnostics and the drawn text are then compared against
 * expected strings. Each diagnostic is cut down to E or W plus its translation key without the
 * shared prefix. That way one assertion covers both the checks the editor runs and the price text
 * it writes beside the strand's head.
 */
package com.dalletia.mycomancy.client.screen.bloom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomChoice;
import com.dalletia.mycomancy.bloom.BloomDiagnostic;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.bloom.BloomNetworkData.Placed;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.junit.jupiter.api.Test;

/** The bloom script editor's diagnostics and the ichor price it writes beside each head. */
class BloomScriptEditorTest {
    /** Loads one strand into the editor, renders it, and answers the diagnostic keys (E: error, W: warning) and the text drawn. */
    static String edit(BloomScriptEditor editor, Placed... blocks) {
        // The strand starts at (20, 20); the tests reuse one editor, so each load must leave only
        // its own strand's diagnostics.
        editor.load(new BloomNetworkData(List.of(new BloomNetworkData.Strand(20, 20, List.of(blocks)))));
        List<String> drawn = new ArrayList<>();
        // An anonymous subclass records each string before drawing it as usual.
        editor.render(new GuiGraphics() {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
                drawn.add(text);
                return super.drawString(font, text, x, y, color, shadow);
            }
        }, 0, 0);
        List<String> checks = new ArrayList<>();
        // Diagnostics are read after rendering.
        for (BloomDiagnostic d : editor.diagnostics())
            checks.add((d.isError() ? "E " : "W ") + ((TranslatableContents) d.message().getContents()).getKey().replace("bloom.mycomancy.check.", ""));
        // Both lists use their default toString, which gives the bracketed form the assertions
        // spell out.
        return checks + " " + drawn;
    }

    @Test
    void diagnosticsAndPricesOfAStrand() {
        try (TestWorld world = TestWorld.start()) {
            world.client();
            BloomScriptEditor editor = new BloomScriptEditor();
            editor.setBounds(0, 0, 100, 200, 100, 0, 300, 200);
            // when_pressed with value 86 serves as the stimulus head of most of the strands below.
            Placed pressed = new Placed("when_pressed", 86);
            assertEquals("[W maybe_place] [8 / heart, V, 1 warning]", edit(editor, pressed, new Placed("possess", 0)));
            // Putting an at block between the stimulus and possess turns the warning into an
            // error.
            assertEquals("[E action_on_place] [8 / heart, V, 1 problem]",
                    edit(editor, pressed, new Placed("at", BloomChoice.BELOW.value()), new Placed("possess", 0)));
            // A strand holding only an action yields the no-stimulus error and no price.
            assertEquals("[E no_stimulus] [1 problem]", edit(editor, new Placed("spore_cloud", 0)));
            // With nourish 3 after a spore cloud, the strand is priced at 28 ichor and carries a
            // +3.
            assertEquals("[] [28 ichor, +3, V]", edit(editor, pressed, new Placed("spore_cloud", 0), new Placed("nourish", 3)));
            // mirror_rot has a price range, drawn as 14 - 28 ichor.
            assertEquals("[] [14 - 28 ichor, V]", edit(editor, pressed, new Placed("mirror_rot", 0)));
        }
    }
}
