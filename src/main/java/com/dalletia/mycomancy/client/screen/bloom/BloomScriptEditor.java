package com.dalletia.mycomancy.client.screen.bloom;

import com.dalletia.mycomancy.bloom.BloomBlockType;
import com.dalletia.mycomancy.bloom.BloomChoice;
import com.dalletia.mycomancy.bloom.BloomCompiler;
import com.dalletia.mycomancy.bloom.BloomCost;
import com.dalletia.mycomancy.bloom.BloomDiagnostic;
import com.dalletia.mycomancy.bloom.BloomLessons;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.bloom.BloomScript;
import com.dalletia.mycomancy.bloom.PlacedBloomBlock;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * The in-game Bloom authoring canvas: the bottomless block palette plus the pannable, zoomable
 * script area.
 *
 * <p>The editor is purely a presentation of a {@link BloomScript}. It holds the screen geometry
 * it was told to draw into ({@link #setBounds}) and translates raw mouse events into script
 * edits, so the screen that owns it just forwards {@code mouseClicked} / {@code mouseDragged}
 * / {@code mouseReleased} / {@code mouseScrolled} and every drag-and-drop, zoom and pan
 * behaviour follows for free.
 *
 * <p>Screen-space vs canvas-space: all rendering happens in <em>screen</em> coordinates via
 * {@link GuiGraphics}; the canvas is drawn under a pose translate+scale of {@code (panX + canX,
 * panY + canY)} and {@link #zoom}. Coordinates captured from a mouse event are converted to
 * canvas space before they hit the model, so a block's stored {@code (x, y)} is always
 * canvas-local.
 */
@OnlyIn(Dist.CLIENT)
public class BloomScriptEditor {
    /**
     * Snap ranges are in canvas units. The pan limit is in screen pixels. The zoom step is the
     * factor applied per scroll notch.
     */
    private static final int SNAP_X = 16;
    private static final int SNAP_Y = 8;
    private static final double PAN_LIMIT = 512;
    private static final int GRID_STEP = 16;
    private static final double MIN_ZOOM = 0.4;
    private static final double MAX_ZOOM = 2.0;
    private static final double ZOOM_STEP = 1.1;

    // --- Palette geometry ----------------------------------------------------------------

    private static final int ROW_GAP = 6;

    /** Depth step between successive blocks so later (lower) blocks print on top of earlier ones. */
    private static final float BLOCK_Z_STEP = 0.1f;
    // --- Inline dial choice list (a tiny dropdown opened under a ChoiceBlock) ------------

    private static final int CHOICE_ROW_H = 11;
    private static final int CHOICE_PAD = 4;
    /** Render the dial's options above everything else on the canvas. */
    private static final float CHOICES_Z = 350f;

    // --- Palette geometry ----------------------------------------------------------------

    private static final int HEADER_H = 12;
    private static final int ARROW_SPAN = 7;
    // --- Colours -------------------------------------------------------------------------

    private static final int C_PANEL = 0xFF17110A;
    private static final int C_CANVAS = 0xFF0E0B07;
    private static final int C_BORDER = 0xFF3A2A18;
    private static final int C_GRID = 0xFF1C1710;
    private static final int C_HEADER = 0xFF9A8060;
    private static final int C_HEADER_H = 0xFFD8BC92;
    private static final int C_HINT = 0xFF4A3C2A;
    // --- The ichor price shown beside a head ---------------------------------------------

    private static final int C_PRICE = 0xFFAA6622;
    private static final int PRICE_GAP = 4;
    private static final int PRICE_DROP = 6;
    /** Colour of error tallies and badges. */
    private static final int C_ERROR = 0xFFD98F79;

    private static final int C_WARNING = 0xFFE8C77A;
    private static final int C_SB_BG = 0xFF1A1209;

    private static final int C_SB_THUMB = 0xFF6B4E24;

    // --- Model ---------------------------------------------------------------------------

    private final BloomScript script = new BloomScript();
    private final List<PaletteRow> rows = new ArrayList<>();

    /**
     * Screen rectangles from setBounds. The palette and the canvas are clipped to these.
     */
    private int palX, palY, palW, palH;
    private int canX, canY, canW, canH;
    private int palScroll;
    private int paletteContentH;

    private double panX, panY;
    private double zoom = 1.0;
    private boolean panning;

    /** The block chain currently held by the cursor, detached from the script. */
    private @Nullable PlacedBloomBlock dragChain;
    /** Where the held block would dock if dropped now, or {@code null}. */
    private @Nullable Joint snapTarget;
    /**
     * Cursor offset from the held chain's top-left, in canvas units.
     */
    private double dragGrabX, dragGrabY;
    /** Fired whenever the script actually changes, so the host page can track unsaved edits. */
    private Runnable changeListener = () -> {};
    /** What's wrong with the script under the editor's eye, refreshed after every edit — the
     *  canvas badges the flagged blocks and sums them into a problem count. */
    private List<BloomDiagnostic> diagnostics = List.of();
    /**
     * Keyed by identity, so two blocks that look alike still carry their own badges.
     */
    private final Map<PlacedBloomBlock, BloomDiagnostic> flagged
        = new IdentityHashMap<>();
    /** The warning the cursor last rested on, shown as a tooltip. */
    private @Nullable BloomDiagnostic hoveredDiagnostic;
    /** The {@code ChoiceBlock} whose inline option list is open, or {@code null}. */
    private @Nullable PlacedBloomBlock choosing;
    /** The {@code KeyBlock} awaiting its new key, or {@code null}. */
    private @Nullable PlacedBloomBlock binding;
    /** Blocks drawn so far this frame; each one lifts the next a little in Z. */
    private int drawn;
    /** How deep the player may reach — unknown blocks are left out of the palette and unknown
     *  choices are greyed. Defaults to {@link BloomLessons.Known#ALL} until the host page sets
     *  the real progress. */
    private BloomLessons.Known known = BloomLessons.Known.ALL;
    /** Whether this editor scripts for casters: picks which head blocks the palette offers. */
    private boolean casterStimuli;

    public BloomScript script() {
        return script;
    }

    /** Swaps in a script from network data and resets transient UI. */
    public void load(BloomNetworkData data) {
        // The open dropdown and key capture point at blocks of the old script, so both are
        // cleared.
        script.load(data, BloomBlockRenderer.METRICS);
        choosing = null;
        binding = null;
        // Only recheck here: loading does not count as an unsaved edit.
        recheck();
    }

    /** The warnings and errors the last edit turned up, for the host page's banner. */
    public List<BloomDiagnostic> diagnostics() {
        return diagnostics;
    }

    /** The script just changed — re-read its diagnostics, then tell the host page. */
    private void changed() {
        recheck();
        changeListener.run();
    }

    private void recheck() {
        diagnostics = BloomCompiler.check(script);
        flagged.clear();

        // One entry per block: an error already kept stays, and otherwise a later diagnostic
        // replaces the kept one. So a block with a warning and then an error shows the error, and
        // of several warnings the last one wins.
        for (var d : diagnostics) flagged.merge(d.block(), d, (kept, other) -> kept.isError() ? kept : other);
    }

    /** Where edits are reported. */
    public void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    /** Gate player editing. Panning, zooming and expanding the palette still work. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Editing is allowed until the host page turns it off.
     */
    private boolean editable = true;

    /**
     * Sets how deep the player may reach. Blocks the player doesn't know are left out of the
     * palette, and unknown choices are greyed and can't be picked.
     */
    public void setKnown(BloomLessons.Known known) {
        this.known = known;
    }

    /** Which edition this editor scripts: the caster stimuli go in and out to match. */
    public void setCasterStimuli(boolean casterStimuli) {
        this.casterStimuli = casterStimuli;
    }

    /** Whether the palette offers the block: the player must know it, and a head block must
     *  match this editor's edition; the other kinds belong to both. */
    private boolean offered(BloomBlockType type) {
        return known.shows(type)
            && (!type.kind().isHead() || type.forCasters() == casterStimuli);
    }

    /** Binds the screen rectangles the editor draws into (recomputed by the screen each layout). */
    public void setBounds(int palX, int palY, int palW, int palH, int canX, int canY, int canW, int canH) {
        this.palX = palX;
        this.palY = palY;
        this.palW = palW;
        this.palH = palH;
        this.canX = canX;
        this.canY = canY;
        this.canW = canW;
        this.canH = canH;
    }

    // --- Rendering -----------------------------------------------------------------------

    public void render(GuiGraphics g, int mx, int my) {
        // This per-frame state is rebuilt during drawing.
        hoveredDiagnostic = null;
        drawn = 0;
        layoutPalette();
        renderPalette(g, mx, my);
        renderCanvas(g, mx, my);
        // The held chain is drawn after the canvas scissor is lifted. It stays visible over the
        // palette while it is being dragged back to be deleted.
        if (dragChain != null) {
            g.pose().pushPose();
            applyCanvasTransform(g);
            drawChain(g, dragChain, mx, my, true, true);
            g.pose().popPose();
        }
        // The dropdown floats above the canvas, never behind a neighbouring block.
        renderChoices(g, mx, my);
        // ...and so does the diagnostic readout: a tally of how much is broken, and the full
        // warning under the cursor — errors and warnings each in their own colour.
        renderDiagnostics(g, mx, my);
    }

    private void renderDiagnostics(GuiGraphics g, int mx, int my) {
        Font font = Minecraft.getInstance().font;
        if (!diagnostics.isEmpty()) {
            long errors = diagnostics.stream().filter(BloomDiagnostic::isError).count();
            // For example, 2 errors and 3 warnings read "2 problems", while 0 errors and 1 warning
            // read "1 warning".
            boolean broken = errors > 0; // a broken script reads as broken: only its errors are counted
            long count = broken ? errors : diagnostics.size();
            String warnings = count + " " + (broken ? "problem" : "warning") + (count == 1 ? "" : "s");
            g.drawString(font, warnings, canX + 3, canY + canH - 9, broken ? C_ERROR : C_WARNING, false);
        }
        if (hoveredDiagnostic != null) {
            // The message is wrapped to 180 px lines.
            g.renderTooltip(font, font.split(hoveredDiagnostic.message(), 180), mx, my);
        }
    }

    /** Canvas-space content is drawn under this transform; reverse it to map screen -> canvas. */
    private void applyCanvasTransform(GuiGraphics g) {
        g.pose().translate(canX + panX, canY + panY, 0);
        g.pose().scale((float) zoom, (float) zoom, 1f);
    }

    // --- Palette -------------------------------------------------------------------------

    private void renderPalette(GuiGraphics g, int mx, int my) {
        g.fill(palX - 1, palY - 1, palX + palW + 1, palY + palH + 1, C_BORDER);
        g.fill(palX, palY, palX + palW, palY + palH, C_PANEL);
        g.enableScissor(palX, palY, palX + palW, palY + palH);
        for (PaletteRow row : rows) {
            if (row.type == null) {
                boolean open = row.kind != null && EXPANDED.contains(row.kind);
                boolean hov = dragChain == null && inPalette(mx, my) && headerHit(row, mx, my);
                int col = hov ? C_HEADER_H : C_HEADER;
                drawArrow(g, row.x, row.y, open, col);
                g.drawString(Minecraft.getInstance().font, row.label, row.x + ARROW_SPAN, row.y, col, false);
            } else {
                boolean hov = dragChain == null && inPalette(mx, my) && rowHit(row, mx, my);
                BloomBlockRenderer.draw(g, row.type, row.x, row.y, hov, true);
            }
        }
        g.disableScissor();
        // A scrollbar thumb hugging the palette's right edge — only when there's
        // actually something to scroll to.
        int maxScroll = maxPaletteScroll();
        if (maxScroll > 0) {
            int barX = palX + palW - 4;
            // The thumb is sized in proportion to the visible part of the palette, with a minimum
            // of 12 px. For example, palH 100 and content 250 give a 40 px thumb; with maxScroll
            // 150 and palScroll 75, it sits 30 px down. maxScroll > 0 means the content height is
            // above zero here, so the division is defined.
            int thumbH = Math.max(12, palH * palH / paletteContentH);
            int thumbY = palY + ((palH - thumbH) * palScroll / maxScroll);
            g.fill(barX, palY, barX + 3, palY + palH, C_SB_BG);
            g.fill(barX, thumbY, barX + 3, thumbY + thumbH, C_SB_THUMB);
        }
    }

    /** A small triangle expand/collapse arrow — pointing down when open, right when closed. */
    private static void drawArrow(GuiGraphics g, int x, int y, boolean open, int colour) {
        for (int i = 0; i < 3; i++) {
            if (open) g.fill(x + i, y + 2 + i, x + 5 - i, y + 3 + i, colour);
            else g.fill(x + 1 + i, y + 1 + i, x + 2 + i, y + 6 - i, colour);
        }
    }

    // --- Canvas --------------------------------------------------------------------------

    private void renderCanvas(GuiGraphics g, int mx, int my) {
        g.fill(canX - 1, canY - 1, canX + canW + 1, canY + canH + 1, C_BORDER);
        g.fill(canX, canY, canX + canW, canY + canH, C_CANVAS);
        g.enableScissor(canX, canY, canX + canW, canY + canH);

        // Faint grid that scrolls with the pan and scales with the zoom.
        double step = GRID_STEP * zoom;
        // Java's % keeps the sign of the dividend, so negative remainders are folded back into
        // 0..step. For example, panX -20 with step 16 gives -4, which becomes 12.
        double gx0 = wrap(panX, step);
        double gy0 = wrap(panY, step);
        for (double gx = gx0; gx < canW; gx += step) {
            for (double gy = gy0; gy < canH; gy += step) {
                g.fill(canX + (int) gx, canY + (int) gy, canX + (int) gx + 1, canY + (int) gy + 1, C_GRID);
            }
        }
        if (script.roots().isEmpty() && dragChain == null) {
            g.drawCenteredString(Minecraft.getInstance().font, "Drag blocks here",
                canX + canW / 2, canY + canH / 2 - 4, C_HINT);
        }

        g.pose().pushPose();
        applyCanvasTransform(g);
        for (PlacedBloomBlock root : script.roots()) {
            // The held chain stays in the roots while dragged. It is skipped here and drawn on top
            // in render.
            if (root == dragChain) continue;
            drawChain(g, root, mx, my, true, false);
        }
        if (snapTarget != null) {
            // One more than anything drawn, else the hint is born behind a sibling fork and hides under it.
            g.pose().pushPose();
            g.pose().translate(0, 0, ++drawn * BLOCK_Z_STEP);
            BloomBlockRenderer.drawSnapHint(g, snapTarget.x(), snapTarget.y());
            g.pose().popPose();
        }
        g.pose().popPose();
        g.disableScissor();
    }

    /** Draws a placed chain and its forks. {@code rootSocketOpen} shows the open-socket
     *  indicator on the chain's first block; {@code held} marks a chain under the cursor. */
    private void drawChain(GuiGraphics g, PlacedBloomBlock root, int mx, int my,
                           boolean rootSocketOpen, boolean held) {
        // Paint the whole chain rearmost-first — every free-standing alternative before its
        // keystone — so a fork declared later stays in front of one declared earlier that it
        // overlaps. The primary line is gathered, then drawn back to front.
        List<PlacedBloomBlock> line = new ArrayList<>();
        // The primary line, root first. Forks are drawn before it, and the line is drawn tail to
        // root, so the root ends up highest in Z.
        for (PlacedBloomBlock b = root; b != null; b = b.next) line.add(b);
        for (PlacedBloomBlock b : line) {
            if (b.alt != null) drawChain(g, b.alt, mx, my, false, held);
        }
        // Drawn beneath the head so it never draws over the block it prices.
        if (rootSocketOpen && BloomCost.priceable(root)) {
            drawPrice(g, root, BloomCost.least(root), BloomCost.most(root), BloomCost.perHeart(root));
        }
        for (int i = line.size() - 1; i >= 0; i--) {
            PlacedBloomBlock b = line.get(i);
            // A held chain draws every block as hovered. While anything is held, nothing on the
            // canvas hovers.
            boolean hov = held || dragChain == null && hitsBlock(b, mx, my);
            boolean topOpen = rootSocketOpen && b == root;
            // A held chain that would dock low shows it on its first block.
            boolean lowJoint = held && b == root && snapTarget != null && snapTarget.docksLow(b);
            // Each block a little higher in Z than the one before, so later ones draw on top.
            g.pose().pushPose();
            g.pose().translate(0, 0, ++drawn * BLOCK_Z_STEP);
            BloomBlockRenderer.draw(g, b.type, b.x, b.y, hov, topOpen, lowJoint, b.value, b == binding);
            // A flagged block wears a badge, and hovering it shows the diagnostic.
            BloomDiagnostic diagnostic = flagged.get(b);
            if (diagnostic != null) {
                drawBadge(g, b, diagnostic);
                // The tooltip comes only from blocks not being held. Of several hovered flagged
                // blocks, the last one drawn wins.
                if (hov && !held) hoveredDiagnostic = diagnostic;
            }
            g.pose().popPose();
        }
    }

    /** A small diamond marker on the block's top-right corner, coloured by severity. */
    private static void drawBadge(GuiGraphics g, PlacedBloomBlock block, BloomDiagnostic diagnostic) {
        int w = BloomBlockRenderer.widthOf(block.type);
        int cx = block.x + w - 5;
        int cy = block.y + 1;
        int colour = diagnostic.isError() ? C_ERROR : C_WARNING;
        for (int i = 0; i < 5; i++) {
            // Row widths are 1, 3, 5, 3, 1 pixels, which forms the diamond.
            int half = 2 - Math.abs(2 - i);
            g.fill(cx - half, cy + i, cx + half + 1, cy + i + 1, colour);
        }
    }

    /** The ichor price, written to the left of the head and a little below its top. A range
     *  folds to one figure when its ends agree; a per-heart levy follows on the same line. */
    private void drawPrice(GuiGraphics g, PlacedBloomBlock head, int least, int most, int perHeart) {
        // For example, least 3, most 5 and perHeart 2 read "3 - 5 ichor + 2 / heart". With most 0
        // and perHeart 1 the text is just "1 / heart".
        if (most <= 0 && perHeart <= 0) return;
        String text = "";
        if (most > 0) text = (least == most ? String.valueOf(most) : least + " - " + most) + " ichor";
        if (perHeart > 0) text += (text.isEmpty() ? "" : " + ") + perHeart + " / heart";
        Font font = Minecraft.getInstance().font;
        int textX = head.x - font.width(text) - PRICE_GAP;
        g.drawString(font, text, textX, head.y + PRICE_DROP, C_PRICE, false);
    }

    private static double wrap(double value, double step) {
        double r = value % step;
        return r < 0 ? r + step : r;
    }

    // --- Input ---------------------------------------------------------------------------

    /** Turns a captured key into a key block's key. Escape cancels; any other key binds.
     *  Returns {@code true} when a key block was waiting for the key. */
    public boolean keyPressed(int keyCode) {
        // The captured key is consumed even when it is Escape. The binding always ends here.
        if (binding == null) return false;
        // Escape cancels; a re-press of the bound key leaves it; anything else rebinds. So the
        // dial always reads a real key — never the escape that cancelled.
        if (keyCode != org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE && keyCode != binding.value) {
            binding.value = keyCode;
            changed();
        }
        binding = null;
        return true;
    }

    /** {@code true} if the click landed inside an editor-owned region. */
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the primary button edits. Other buttons fall through to the host screen.
        if (button != 0) return false;
        // Re-layout first so row positions match the current bounds and scroll before any hit
        // test.
        layoutPalette();
        // Any click ends a pending key capture without changing the key.
        binding = null;

        // An open dropdown owns the next click: a choice picks, anywhere else just closes.
        if (choosing != null) {
            int idx = choiceAt(mx, my);
            // Clicking a locked option leaves the list open.
            if (idx >= 0 && !known.knows(choosing.type, idx)) return true; // locked: shown greyed, can't pick
            PlacedBloomBlock target = choosing;
            choosing = null;
            // A click outside the list (idx -1), or on the current option, just closes it without
            // firing a change.
            if (idx >= 0 && idx != target.value) {
                target.value = idx;
                changed();
            }
            return true;
        }

        if (inPalette(mx, my)) {
            for (PaletteRow row : rows) {
                if (row.kind != null && headerHit(row, mx, my)) {
                    // Toggle: remove reports whether the kind was present. EXPANDED is static, so
                    // the toggle also shows in every other editor.
                    if (!EXPANDED.remove(row.kind)) EXPANDED.add(row.kind);
                    layoutPalette();
                    return true;
                }
            }
            // On a read-only screen the palette is a prompt, not a sandbox — nothing drags out.
            if (!editable) return true;
            for (PaletteRow row : rows) {
                if (row.type != null && rowHit(row, mx, my)) {
                    // The grab offset is divided by zoom so the new block appears on screen
                    // exactly over the palette row. For example, at zoom 2 with the cursor 10 px
                    // into the row, the grab is 5 canvas units, which is 10 screen px again.
                    dragGrabX = (mx - row.x) / zoom;
                    dragGrabY = (my - row.y) / zoom;
                    PlacedBloomBlock placed = new PlacedBloomBlock(row.type,
                        (int) (toCanvasX(mx) - dragGrabX), (int) (toCanvasY(my) - dragGrabY));
                    // A fresh dial defaults to the first option the player knows.
                    if (row.type.hasChoices()) placed.value = firstKnownChoice(row.type);
                    // A value block defaults to its low end.
                    if (row.type.hasValue()) placed.value = row.type.valueRange().clamp(0);
                    // A key block defaults to the V key.
                    if (row.type.bindsKey()) placed.value = org.lwjgl.glfw.GLFW.GLFW_KEY_V;
                    // The new block joins the script as a root at once. It is a real part of the
                    // script while held.
                    script.addRoot(placed);
                    dragChain = placed;
                    return true;
                }
            }
            // Palette clicks never fall through to pan or the title drag.
            return true;
        }

        if (inCanvas(mx, my)) {
            // On a read-only editor, a click on a block pans like a click on empty canvas.
            PlacedBloomBlock hit = editable ? blockAt(mx, my) : null;
            if (hit != null) {
                // Steppers turn the dial, the caret opens the dropdown, the key slot starts
                // binding; the rest of the block drags.
                int step = BloomBlockRenderer.stepperHit(hit.type, hit.x, hit.y, toCanvasX(mx), toCanvasY(my));
                // Controls are tested in this order before dragging. A hit on a stepper never
                // starts a drag.
                if (step != 0) {
                    turnDial(hit, step);
                    return true;
                }
                if (BloomBlockRenderer.caretHit(hit.type, hit.x, hit.y, toCanvasX(mx), toCanvasY(my))) {
                    choosing = hit;
                    return true;
                }
                if (BloomBlockRenderer.keyHit(hit.type, hit.x, hit.y, toCanvasX(mx), toCanvasY(my))) {
                    binding = hit;
                    return true;
                }
                // Detach first so the grabbed block takes everything below it along as one held
                // chain.
                script.detach(hit);
                script.roots().remove(hit); // back to the tail of the drawn (and hit-test) order
                script.addRoot(hit);
                dragChain = hit;
                // Here the block is already in canvas space, so the offset is taken in canvas
                // units directly.
                dragGrabX = toCanvasX(mx) - hit.x;
                dragGrabY = toCanvasY(my) - hit.y;
                // The block still sits at its old socket, so a release without a drag docks it back.
                snapTarget = findSnapTarget();
            } else {
                panning = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Dials a value block by {@code clicks} notches, clamped to its
     * {@link BloomBlockType#valueRange()}. Blocks without a range are left alone.
     */
    private void turnDial(PlacedBloomBlock block, int clicks) {
        BloomBlockType.ValueRange range = block.type.valueRange();
        if (range == null) return;
        // For example, a value at the top of its range plus one click clamps back to the same
        // value.
        int next = range.clamp(block.value + clicks);
        if (next == block.value) return; // at an end: the click dies quietly.
        block.value = next;
        changed();
    }

    /** The first option of a dial the player knows, or the first option if none is known. */
    private int firstKnownChoice(BloomBlockType type) {
        List<BloomChoice> choices = type.choices();
        for (int i = 0; i < choices.size(); i++) {
            if (known.knows(type, i)) return i;
        }
        // This also covers a dial with no options, or one where none is known, even though option
        // 0 may then be locked.
        return 0;
    }

    /** Screen geometry of the open option list, anchored under its block's label. */
    private int choicesX() {
        return (int) (canX + panX + choosing.x * zoom);
    }

    private int choicesY() {
        // The list opens 1 px below the block's bottom edge, in screen coordinates.
        return (int) (canY + panY + (choosing.y + BloomBlockRenderer.BLOCK_H) * zoom) + 1;
    }

    private int choicesW() {
        Font font = Minecraft.getInstance().font;
        // The list is at least as wide as the zoomed block. Label widths aren't scaled because the
        // list is drawn unscaled.
        int w = (int) (BloomBlockRenderer.widthOf(choosing.type) * zoom);
        for (BloomChoice choice : choosing.type.choices()) {
            w = Math.max(w, font.width(choice.label()) + CHOICE_PAD * 2);
        }
        return w;
    }

    /** The option index under the cursor, or {@code -1} when it's outside the list. */
    private int choiceAt(double mx, double my) {
        int x = choicesX();
        int y = choicesY();
        // Points above the list or to its side return -1. Points below the last row fail the size
        // check that follows.
        if (mx < x || mx >= x + choicesW() || my < y) return -1;
        int idx = (int) ((my - y) / CHOICE_ROW_H);
        return idx < choosing.type.choices().size() ? idx : -1;
    }

    private void renderChoices(GuiGraphics g, int mx, int my) {
        if (choosing == null) return;
        Font font = Minecraft.getInstance().font;
        List<BloomChoice> choices = choosing.type.choices();
        BloomChoice current = choosing.type.choice(choosing.value);
        int x = choicesX();
        int y = choicesY();
        int w = choicesW();
        int h = choices.size() * CHOICE_ROW_H;
        int hovered = choiceAt(mx, my);
        g.pose().pushPose();
        // This Z lifts the list above every block, since blocks climb only 0.1 each.
        g.pose().translate(0, 0, CHOICES_Z);
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, C_BORDER);
        g.fill(x, y, x + w, y + h, C_PANEL);
        for (int i = 0; i < choices.size(); i++) {
            int rowY = y + i * CHOICE_ROW_H;
            boolean locked = !known.knows(choosing.type, i);
            if (!locked && i == hovered) g.fill(x, rowY, x + w, rowY + CHOICE_ROW_H, C_BORDER);
            // Locked options stay listed, in the hint colour.
            int colour = locked ? C_HINT
                : choices.get(i) == current ? C_HEADER_H : C_HEADER;
            g.drawString(font, choices.get(i).label(), x + CHOICE_PAD, rowY + 2, colour, false);
        }
        g.pose().popPose();
    }

    public boolean mouseDragged(double mx, double my, double dx, double dy) {
        if (dragChain != null) {
            int newX = (int) (toCanvasX(mx) - dragGrabX);
            int newY = (int) (toCanvasY(my) - dragGrabY);
            // Positions are truncated to whole canvas units, and the whole chain moves by the same
            // delta.
            script.moveChain(dragChain, newX - dragChain.x, newY - dragChain.y);
            // Recomputed on every drag event, so the snap hint follows the cursor.
            snapTarget = findSnapTarget();
            return true;
        }
        if (panning) {
            // Loose limit: some drift is allowed, but the canvas can't be panned away forever.
            panX = Mth.clamp(panX + dx, -PAN_LIMIT, PAN_LIMIT);
            panY = Mth.clamp(panY + dy, -PAN_LIMIT, PAN_LIMIT);
            return true;
        }
        return false;
    }

    public boolean mouseReleased(double mx, double my) {
        // A pan ends on any release. With nothing held, the release is not consumed.
        panning = false;
        if (dragChain == null) return false;
        // Dropping on the palette deletes the chain, even when a snap target is also set.
        if (inPalette(mx, my)) {
            // Dropped back on the palette: the chain is deleted.
            script.remove(dragChain);
        } else if (snapTarget != null) {
            script.attach(snapTarget.owner(), snapTarget.socket(), dragChain, BloomBlockRenderer.METRICS);
        }
        // Otherwise it already sits as a free root wherever it was dropped.
        dragChain = null;
        snapTarget = null;
        // This fires for every release that ends a drag, including a drop that deleted the chain.
        changed();
        return true;
    }

    public boolean mouseScrolled(double mx, double my, double deltaY) {
        if (inPalette(mx, my)) {
            layoutPalette(); // so the scroll range reflects the current expand/collapse state
            // Each notch moves the palette 12 px. Scrolling up (positive deltaY) moves the view
            // toward the top.
            palScroll = Mth.clamp(palScroll - (int) (deltaY * 12), 0, maxPaletteScroll());
            return true;
        }
        if (inCanvas(mx, my)) {
            double old = zoom;
            // Each scroll notch multiplies zoom by 1.1. From 1.0, one notch up gives 1.1 and one
            // notch down gives about 0.909. The result is kept within 0.4 to 2.0.
            zoom = Mth.clamp(zoom * Math.pow(ZOOM_STEP, deltaY), MIN_ZOOM, MAX_ZOOM);
            // At either zoom bound the value doesn't change, and the pan is left untouched.
            if (zoom != old) {
                // Keep the canvas point under the cursor fixed while zooming.
                double cx = (mx - canX - panX) / old;
                double cy = (my - canY - panY) / old;
                panX = Mth.clamp(mx - canX - cx * zoom, -PAN_LIMIT, PAN_LIMIT);
                panY = Mth.clamp(my - canY - cy * zoom, -PAN_LIMIT, PAN_LIMIT);
            }
            return true;
        }
        return false;
    }

    // --- Palette layout & hit-testing ----------------------------------------------------

    /**
     * The palette sections currently expanded. Every section starts collapsed and toggles by
     * clicking its header; an expanded section's blocks can be dragged off the palette as often
     * as wanted — Scratch's bottomless supply. Shared by every editor.
     */
    private static final EnumSet<BloomBlockType.Kind> EXPANDED = EnumSet.noneOf(BloomBlockType.Kind.class);

    /** Rebuilds the {@link #rows} flat list, reflowing children below every expanded header. */
    private void layoutPalette() {
        // Measure before placing rows. Their y depends on palScroll, and palScroll must first be
        // clamped to the new content height, for example after a section collapses.
        paletteContentH = measurePaletteHeight();
        palScroll = Mth.clamp(palScroll, 0, maxPaletteScroll());
        rows.clear();
        // The 4 px top padding and the per-section steps must match measurePaletteHeight exactly,
        // or scrolling stops short of the content or overshoots it.
        int y = 4;
        int x = palX + 6;
        for (BloomBlockType.Kind kind : BloomBlockType.Kind.values()) {
            rows.add(PaletteRow.header(kind, x, palY + y - palScroll));
            y += HEADER_H;
            if (EXPANDED.contains(kind)) {
                for (BloomBlockType type : BloomBlockType.values()) {
                    if (type.kind() != kind || !offered(type)) continue;
                    rows.add(PaletteRow.block(type, x, palY + y - palScroll));
                    y += BloomBlockRenderer.heightOf(type) + ROW_GAP;
                }
            }
            y += ROW_GAP;
        }
    }

    /** The palette's natural height — the layout above sized to every expanded section. */
    private int measurePaletteHeight() {
        // Mirrors layoutPalette step for step. Change both together.
        int y = 4;
        for (BloomBlockType.Kind kind : BloomBlockType.Kind.values()) {
            y += HEADER_H;
            if (EXPANDED.contains(kind)) {
                for (BloomBlockType type : BloomBlockType.values()) {
                    if (type.kind() == kind && offered(type)) y += BloomBlockRenderer.heightOf(type) + ROW_GAP;
                }
            }
            y += ROW_GAP;
        }
        return y;
    }

    /** How far the palette content may scroll before its last section meets the panel bottom. */
    private int maxPaletteScroll() {
        return Math.max(0, paletteContentH - palH);
    }

    private boolean headerHit(PaletteRow row, double mx, double my) {
        // The right 5 px are left out so clicks on the scrollbar strip don't toggle a header. A
        // header's hit area spans the full palette width, not just its label.
        return row.kind != null && mx >= palX && mx < palX + palW - 5
            && my >= row.y && my < row.y + HEADER_H;
    }

    private boolean rowHit(PaletteRow row, double mx, double my) {
        return row.type != null
            && mx >= row.x && mx < row.x + BloomBlockRenderer.widthOf(row.type)
            && my >= row.y && my < row.y + BloomBlockRenderer.heightOf(row.type);
    }

    /**
     * The last match wins. Since a grabbed chain is moved to the tail of the roots, a click on
     * overlapping blocks picks the one drawn last, which is the one on top.
     */
    private @Nullable PlacedBloomBlock blockAt(double mx, double my) {
        // A one-slot array, because the lambda can't assign to a local.
        PlacedBloomBlock[] found = {null};
        script.forEach(b -> {
            if (hitsBlock(b, mx, my)) found[0] = b;
        });
        return found[0];
    }

    private boolean hitsBlock(PlacedBloomBlock b, double mx, double my) {
        double cx = toCanvasX(mx), cy = toCanvasY(my);
        return cx >= b.x && cx < b.x + BloomBlockRenderer.widthOf(b.type)
            && cy >= b.y && cy < b.y + BloomBlockRenderer.heightOf(b.type);
    }

    /** Finds the nearest socket within snap range where the held chain could attach. */
    private @Nullable Joint findSnapTarget() {
        // Head blocks only start scripts and never dock onto another chain.
        if (dragChain == null || dragChain.type.kind().isHead()) return null;
        int dragGath = BloomScript.size(dragChain);
        // Collect every block of the chains that still have room for the held one.
        List<PlacedBloomBlock> reachable = new ArrayList<>();
        for (PlacedBloomBlock root : script.roots()) {
            // Chains whose combined size would pass 13 are skipped entirely. A 10-block root plus
            // a 4-block held chain is 14, so none of that root's sockets are offered.
            if (root != dragChain && BloomScript.size(root) + dragGath <= 13) {
                BloomScript.walk(root, reachable::add);
            }
        }
        Joint best = null;
        int bestDist = Integer.MAX_VALUE;
        for (PlacedBloomBlock b : reachable) {
            for (BloomScript.Socket socket : BloomScript.Socket.values()) {
                // Only a gatekeeper may fork a script; everything else may only continue the line.
                if (socket == BloomScript.Socket.ALT && b.type.kind() != BloomBlockType.Kind.GATE) continue;
                Joint joint = new Joint(b, socket);
                int dx = Math.abs(dragChain.x - joint.x());
                int dy = Math.abs(dragChain.y - joint.dockY(dragChain));
                // The snap range is a box of 16 by 8 canvas units around the socket, and the
                // smallest dx + dy wins. On a tie the first socket found keeps it, because the
                // comparison is strict.
                if (dx <= SNAP_X && dy <= SNAP_Y && dx + dy < bestDist) {
                    bestDist = dx + dy;
                    best = joint;
                }
            }
        }
        return best;
    }

    /** A snap point: where a chain attaches at a socket. */
    private record Joint(PlacedBloomBlock owner, BloomScript.Socket socket) {
        int x() {
            // Every socket sits on the owner's right edge. Chains grow rightwards.
            return owner.x + BloomBlockRenderer.widthOf(owner.type);
        }

        /** Alt sockets sit one fork offset below the owner's top; others level with it. */
        int y() {
            return socket == BloomScript.Socket.ALT ? owner.y + BloomBlockRenderer.FORK_OFFSET : owner.y;
        }

        boolean docksLow(PlacedBloomBlock chain) {
            return BloomScript.docksLow(owner, socket, chain);
        }

        /** Where the dragged chain's keystone top lands here; a low dock moves it up by one
         *  fork offset. */
        int dockY(PlacedBloomBlock chain) {
            // This is compared against the held chain's own top, so a low dock must be measured
            // one fork offset higher.
            return docksLow(chain) ? y() - BloomBlockRenderer.FORK_OFFSET : y();
        }
    }

    private boolean inPalette(double mx, double my) {
        return mx >= palX && mx < palX + palW && my >= palY && my < palY + palH;
    }

    private boolean inCanvas(double mx, double my) {
        return mx >= canX && mx < canX + canW && my >= canY && my < canY + canH;
    }

    /**
     * The inverse of applyCanvasTransform: subtract the canvas origin and pan, then divide by
     * zoom.
     */
    private double toCanvasX(double screenX) {
        return (screenX - canX - panX) / zoom;
    }

    private double toCanvasY(double screenY) {
        return (screenY - canY - panY) / zoom;
    }

    /** A flattened palette row (a section header, or a draggable block beneath it). */
    private static final class PaletteRow {
        final @Nullable BloomBlockType type;
        final @Nullable BloomBlockType.Kind kind;
        final Component label;
        final int x, y;

        private PaletteRow(@Nullable BloomBlockType type, @Nullable BloomBlockType.Kind kind,
                           Component label, int x, int y) {
            this.type = type;
            this.kind = kind;
            this.label = label;
            this.x = x;
            this.y = y;
        }

        static PaletteRow header(BloomBlockType.Kind kind, int x, int y) {
            return new PaletteRow(null, kind, kind.title(), x, y);
        }

        static PaletteRow block(BloomBlockType type, int x, int y) {
            return new PaletteRow(type, null, type.label(), x, y);
        }
    }
}
