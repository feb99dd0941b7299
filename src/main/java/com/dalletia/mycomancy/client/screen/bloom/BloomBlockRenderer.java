package com.dalletia.mycomancy.client.screen.bloom;

import com.dalletia.mycomancy.bloom.BloomBlockType;
import com.dalletia.mycomancy.bloom.BloomChoice;
import com.dalletia.mycomancy.bloom.BloomScript;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Draws one program block and knows its own bounds, so the click-tests and the
 * body are worked out from the same numbers.
 *
 * <p>
 * Everything is authored in one design scale and shown at {@link #SCALE} of it.
 * The public sizes this hands back ({@link #BLOCK_H}, {@link #FORK_OFFSET},
 * {@link #widthOf}, {@link #heightOf}) are already scaled to screen pixels.
 *
 * <p>
 * The body is traced column by column: its top and bottom edges are jittered
 * independently by deterministic noise, the ends are rounded by arcs, and an
 * open socket is cut out of the left edge with the same curve the joint nub on
 * the right edge is drawn with.
 *
 * <p>
 * A gate is taller than any other block: it carries a second joint
 * {@link #FORK_OFFSET} below the first, marked with a cross, while the upper one
 * is marked with a tick.
 */
@OnlyIn(Dist.CLIENT)
public final class BloomBlockRenderer {

	/**
	 * Blocks are drawn at this fraction of their design size.
	 */
	public static final float SCALE = 0.8F;

	/**
	 * Design height of a one-line block; shown as Math.round(20 * 0.8) = 16 screen pixels.
	 */
	private static final int DESIGN_H = 20;

	/**
	 * Design distance between a gate's two joints; shown as 20 screen pixels.
	 */
	private static final int DESIGN_FORK_OFFSET = 25;

	/**
	 * Design height of a gate, tall enough for the lower joint at 10 + 25 = 35; shown as 36 screen
	 * pixels.
	 */
	private static final int DESIGN_FORK_H = 45;

	/**
	 * Height of a one-line block, in screen pixels.
	 */
	public static final int BLOCK_H = scaled(DESIGN_H);

	/**
	 * How far a gate's lower joint sits below its upper one, in screen pixels.
	 */
	public static final int FORK_OFFSET = scaled(DESIGN_FORK_OFFSET);

	/**
	 * Extra width a gate takes for its tick and cross.
	 */
	private static final int FORK_MARK_W = 12;

	/**
	 * The sizes the script needs for layout, which lives outside this package.
	 */
	public static final BloomScript.Metrics METRICS = new BloomScript.Metrics() {
		public int widthOf(BloomBlockType type) {
			return BloomBlockRenderer.widthOf(type);
		}

		public int forkOffset() {
			return FORK_OFFSET;
		}
	};

	/**
	 * Arc radius at a head block's left end.
	 */
	private static final int HEAD_RADIUS = 10;

	/**
	 * Arc radius at every other rounded end.
	 */
	private static final int END_RADIUS = 4;

	/**
	 * How many columns the socket bites in.
	 */
	private static final int NUB_REACH = 5;

	/**
	 * Peak height of the opening.
	 */
	private static final int NUB_H = 8;

	/**
	 * Vertical reach of the jitter.
	 */
	private static final double WAVE_AMP = 3.0;

	/**
	 * Column spacing of the coarse jitter.
	 */
	private static final int WAVE_PERIOD = 7;

	/**
	 * Where the label starts.
	 */
	private static final int PAD_L = 10;

	/**
	 * Right padding; the arrows and the key bar are placed by measuring back from it.
	 */
	private static final int PAD_R = 8;

	private static final int STEPPER_W = 24;

	/**
	 * Arrow triangle size: 4 rows, 1, 3, 5 and 7 pixels wide.
	 */
	private static final int ARROW_W = 7;

	private static final int ARROW_H = 4;

	/**
	 * Room for the picker caret.
	 */
	private static final int CARET_W = 11;

	/**
	 * What a key-bind block holds until another key is bound: GLFW's V.
	 */
	public static final int DEFAULT_KEY = 86;

	/**
	 * Width of the key bar.
	 */
	private static final int KEY_W = 32;

	private static final int KEY_GAP = 4;

	private static final String LISTENING = "...";

	/** Body text. */
	private static final int C_TEXT = 0xFFF0E4D0;

	/** The gate's tick. */
	private static final int C_YES = 0xFFB6D08A;

	/** The gate's cross. */
	private static final int C_NO = 0xFFD98F79;

	/** Slot hint line. */
	private static final int C_HINT = 0xAAE8C77A;

	/** Stepper / picker arrows. */
	private static final int C_ARROW = 0xFFEDE2CC;

	private BloomBlockRenderer() {
	}

	/** One place for the number: a block is drawn and hit at this much of its own size. */
	private static int scaled(int designUnits) {
		// Rounded once per size, e.g. 20 → 16, 25 → 20, 45 → 36. The hit tests multiply design
		// offsets by SCALE without rounding, so they line up with what the scaled pose draws.
		return Math.round(designUnits * SCALE);
	}

	public static int widthOf(BloomBlockType type) {
		// Measures text with the client font, so this needs a running client.
		return scaled(designWidth(type));
	}

	/**
	 * A gate is tall enough for both of its branches; every other block is one line.
	 */
	public static int heightOf(BloomBlockType type) {
		return scaled(isFork(type) ? DESIGN_FORK_H : DESIGN_H);
	}

	/**
	 * Width in design units: the widest label the block can show, plus padding, plus room for whatever editor it carries.
	 */
	private static int designWidth(BloomBlockType type) {
		// Font widths are taken as design units, because the text is drawn inside the scaled pose
		// too.
		Font font = Minecraft.getInstance().font;
		int widest = font.width(type.label());
		for (BloomChoice option : type.choices()) {
			widest = Math.max(widest, font.width(option.label()));
		}
		int w = widest + PAD_L + PAD_R;
		// A block carries at most one editor. The priority is value, then choices, then key, the
		// same order drawBody uses.
		if (type.hasValue()) {
			w += STEPPER_W;
		} else if (type.hasChoices()) {
			w += CARET_W;
		} else if (type.bindsKey()) {
			w += KEY_W + KEY_GAP;
		}
		if (isFork(type)) {
			w += FORK_MARK_W;
		}
		return w;
	}

	/**
	 * Shared by the drawing and the click-test so the two can never be off by a pixel.
	 */
	private static int arrowLeft(BloomBlockType type) {
		// The arrows sit just inside the right padding; on a gate they also sit left of the tick
		// and cross strip.
		return designWidth(type) - PAD_R - ARROW_W - (isFork(type) ? FORK_MARK_W : 0);
	}

	private static boolean isFork(BloomBlockType type) {
		return type.kind() == BloomBlockType.Kind.GATE;
	}

	// ===================================================================
	// Hit testing — same numbers as drawing, by construction
	// ===================================================================

	/**
	 * The stepper's halves: +1 for the upper arrow, −1 for the lower, 0 for a miss. Only a type that {@link BloomBlockType#hasValue() holds an integer} has arrows to press.
	 */
	public static int stepperHit(BloomBlockType type, int blockX, int blockY, double mx, double my) {
		if (!type.hasValue() || !onArrows(type, blockX, blockY, mx, my)) {
			return 0;
		}
		// The split is 8 screen pixels down (design y 10), between the up arrow at rows 5–8 and
		// the down arrow at rows 11–14.
		return my < blockY + BLOCK_H / 2.0 ? 1 : -1;
	}

	/**
	 * Whether a press landed on the picker arrows at all — the whole bar, not one half, because a caret has no "more" to ask for.
	 */
	public static boolean caretHit(BloomBlockType type, int blockX, int blockY, double mx, double my) {
		return type.hasChoices() && onArrows(type, blockX, blockY, mx, my);
	}

	/**
	 * Whether a press landed on the key-bind bar — the whole bar, because capture doesn't care which half you hit.
	 */
	public static boolean keyHit(BloomBlockType type, int blockX, int blockY, double mx, double my) {
		if (!type.bindsKey()) {
			return false;
		}
		// Unrounded on purpose, to match where the scaled pose puts the bar.
		double left = blockX + keyLeft(type) * SCALE;
		return mx >= left && mx <= left + scaled(KEY_W) && my >= blockY + 1 && my <= blockY + BLOCK_H - 1;
	}

	/**
	 * Where the key bar starts, measured back from the right padding.
	 */
	private static int keyLeft(BloomBlockType type) {
		return designWidth(type) - PAD_R - KEY_W;
	}

	/**
	 * The name a key draws as.
	 */
	public static Component keyName(int keyCode) {
		return InputConstants.Type.KEYSYM.getOrCreate(keyCode).getDisplayName();
	}

	private static boolean onArrows(BloomBlockType type, int blockX, int blockY, double mx, double my) {
		double left = blockX + arrowLeft(type) * SCALE;
		// One screen pixel of slack on either side, and one pixel in from the top and bottom of a
		// one-line block.
		return mx >= left - 1 && mx <= left + scaled(ARROW_W) + 1 && my >= blockY + 1 && my <= blockY + BLOCK_H - 1;
	}

	// ===================================================================
	// Drawing
	// ===================================================================

	public static void draw(GuiGraphics g, BloomBlockType type, int x, int y, boolean hovered, boolean snap) {
		// For a key-bind block the bar shows DEFAULT_KEY; other blocks get value 0. The socket is
		// never drawn low.
		draw(g, type, type.label(), x, y, hovered, snap, false, type.bindsKey() ? DEFAULT_KEY : 0, false);
	}

	/**
	 * {@code low} draws a gate's socket at its lower joint rather than its upper one.
	 */
	public static void draw(GuiGraphics g, BloomBlockType type, int x, int y, boolean hovered, boolean snap, boolean low, int value, boolean binding) {
		draw(g, type, type.label(value), x, y, hovered, snap, low, value, binding);
	}

	/**
	 * {@code binding} is the bar deciding whether to show what the key <b>is</b> or that it is waiting to be told.
	 */
	private static void draw(GuiGraphics g, BloomBlockType type, Component label, int x, int y, boolean hovered, boolean snap, boolean low, int value, boolean binding) {
		// Everything drawn between push and pop is in design units. popPose must always match, or
		// the scale leaks into later GUI drawing.
		g.pose().pushPose();
		g.pose().translate(x, y, 0);
		g.pose().scale(SCALE, SCALE, 1);
		drawBody(g, type, label, hovered, snap, low, value, binding);
		g.pose().popPose();
	}

	/**
	 * Everything inside is in design units.
	 */
	private static void drawBody(GuiGraphics g, BloomBlockType type, Component label, boolean hovered, boolean snap, boolean low, int value, boolean binding) {
		BloomBlockType.Kind kind = type.kind();
		boolean head = kind.isHead();
		boolean fork = isFork(type);
		int w = designWidth(type);
		int h = fork ? DESIGN_FORK_H : DESIGN_H;

		int ink = hovered ? kind.highlight : kind.body;
		// The seed comes from the type, so every block of one type has the same outline. The
		// bottom edge uses seed + 101, so it does not mirror the top.
		int seed = type.ordinal() * 977 + 13;
		int left = head ? HEAD_RADIUS : END_RADIUS;
		int right = END_RADIUS;
		// Design y of the upper joint, the middle of a 20-unit line.
		int join = 10;
		// A socket is cut only into non-head blocks, and only while it is open.
		boolean drop = !head && snap;
		int jointAt = low && fork ? join + DESIGN_FORK_OFFSET : join;
		for (int i = 0; i < w; i++) {
			int arc = endTaper(i, w, left, right);
			// arc pulls the edge in near the rounded ends; the wave adds 0 to 3 more.
			int topY = arc + (int) Math.round(wave(seed, i));
			int botY = arc + (int) Math.round(wave(seed + 101, i));
			int drawTop = topY;
			int drawBot = h - botY;
			// If the two edges meet, pinch the column to a two-pixel spine.
			if (drawBot - drawTop < 2) {
				// For h = 20 this is rows 9 to 11.
				drawTop = h / 2 - 1;
				drawBot = h / 2 + 1;
			}
			// Column i takes the nub's half-height one column further out, so columns 0 to 4 lose
			// ±4, 4, 3, 3, 2. The mouth is 8 tall, matching the nub's root. With no socket, nub is
			// 0 and the gap is empty.
			int nub = drop && i < NUB_REACH ? nubHalf(i + 1) : 0;
			int gapTop = jointAt - nub;
			int gapBot = jointAt + nub;
			// Fill first, then the shadow and highlight edges over it.
			column(g, i, drawTop, drawBot, gapTop, gapBot, ink);
			column(g, i, drawBot - 1, drawBot, gapTop, gapBot, kind.shadow);
			// A hovered block is already filled in the highlight colour, so the top line would not
			// show.
			if (!hovered) {
				column(g, i, drawTop, drawTop + 1, gapTop, gapBot, kind.highlight);
			}
		}

		// The outgoing joint on the right edge; a gate has a second one at its
		// lower branch.
		drawJoint(g, w - 2, join, ink);
		if (fork) {
			drawJoint(g, w - 2, join + DESIGN_FORK_OFFSET, ink);
		}

		g.drawString(Minecraft.getInstance().font, label, PAD_L, 6, C_TEXT);
		if (fork) {
			// The tick and cross fill the FORK_MARK_W strip to the right of any arrows. Their top
			// edges sit at y 7 and y 32, one row above each joint's arrow position.
			int markX = w - PAD_R - ARROW_W;
			drawTick(g, markX, join - ARROW_H + 1, C_YES);
			drawCross(g, markX, join - ARROW_H + 1 + DESIGN_FORK_OFFSET, C_NO);
		}

		// The editor on the right: a stepper, a picker caret or a key bar.
		if (type.hasValue()) {
			drawStepper(g, arrowLeft(type), value);
		} else if (type.hasChoices()) {
			// A single down arrow at rows 8 to 11, across the joint line.
			drawArrow(g, arrowLeft(type), join - 2, false);
		} else if (type.bindsKey()) {
			drawKey(g, keyLeft(type), kind.shadow, value, binding);
		}
	}

	/**
	 * A bar with the key's name in it, clipped to fit and centred — or {@value #LISTENING} on its own while the block is waiting to be told one.
	 */
	private static void drawKey(GuiGraphics g, int left, int shadow, int key, boolean binding) {
		Font font = Minecraft.getInstance().font;
		g.fill(left, 4, left + KEY_W, 16, shadow);
		// Clipped to 28 design units, leaving 2 at each side of the 32-wide bar.
		String text = binding ? LISTENING : font.plainSubstrByWidth(keyName(key).getString(), KEY_W - 4);
		g.drawString(font, text, left + (KEY_W - font.width(text)) / 2, 6, binding ? C_HINT : C_TEXT);
	}

	/**
	 * One column of the body, drawn as what is left once a socket bitten into its middle is taken away.
	 */
	private static void column(GuiGraphics g, int i, int top, int bottom, int gapTop, int gapBot, int colour) {
		// An empty or inverted gap means no socket, so the whole column is filled.
		if (gapTop >= gapBot) {
			g.fill(i, top, i + 1, bottom, colour);
			return;
		}
		// Each half is clamped to the gap, and a piece lying wholly inside the gap draws nothing.
		if (top < gapTop) {
			g.fill(i, top, i + 1, Math.min(bottom, gapTop), colour);
		}
		if (bottom > gapBot) {
			g.fill(i, Math.max(top, gapBot), i + 1, bottom, colour);
		}
	}

	/**
	 * A gate's branch marks: a tick for the upper branch, a cross for the lower.
	 */
	private static void drawTick(GuiGraphics g, int x, int y, int colour) {
		// A short 3-dot stroke down to the right, then a 4-dot stroke back up.
		diagonal(g, x, y + 2, 1, 1, 3, colour);
		diagonal(g, x + 3, y + 3, 1, -1, 4, colour);
	}

	private static void drawCross(GuiGraphics g, int x, int y, int colour) {
		// Two 6-dot diagonals, one going down and one going up from 5 rows lower, crossing in the
		// middle.
		diagonal(g, x, y, 1, 1, 6, colour);
		diagonal(g, x, y + 5, 1, -1, 6, colour);
	}

	/**
	 * A run of two-pixel-tall dots, stepping {@code dx} across and {@code dy} down each time.
	 */
	private static void diagonal(GuiGraphics g, int x, int y, int dx, int dy, int steps, int colour) {
		for (int i = 0; i < steps; i++) {
			// Dots are two pixels tall so that steps of one row still touch and the line has no
			// gaps.
			g.fill(x + dx * i, y + dy * i, x + dx * i + 1, y + dy * i + 2, colour);
		}
	}

	/**
	 * The joint nub sticking out of a block's edge, centred on {@code join}.
	 */
	private static void drawJoint(GuiGraphics g, int left, int join, int colour) {
		// Inclusive bound: six columns, with half-heights 4, 4, 4, 3, 3, 2.
		for (int j = 0; j <= NUB_REACH; j++) {
			int half = nubHalf(j);
			g.fill(left + j, join - half, left + j + 1, join + half, colour);
		}
	}

	/**
	 * Up arrow over down arrow, with the signed value to their left.
	 */
	private static void drawStepper(GuiGraphics g, int arrowLeft, int value) {
		// Up arrow at rows 5–8, down arrow at rows 11–14. The split at 10 is the line stepperHit
		// tests against.
		drawArrow(g, arrowLeft, 5, true);
		drawArrow(g, arrowLeft, 11, false);
		// Positive values show "+"; zero and negatives use the plain form.
		String text = value > 0 ? "+" + value : Integer.toString(value);
		int digits = Minecraft.getInstance().font.width(text);
		// Right-aligned, 4 design units left of the arrows.
		g.drawString(Minecraft.getInstance().font, text, arrowLeft - 4 - digits, 6, C_TEXT);
	}

	private static void drawArrow(GuiGraphics g, int left, int top, boolean up) {
		for (int row = 0; row < ARROW_H; row++) {
			int apex = up ? row : ARROW_H - 1 - row;
			// For an up arrow the indent runs 3, 2, 1, 0, so the rows widen from 1 to 7 pixels; a
			// down arrow reverses this.
			int indent = ARROW_H - 1 - apex;
			g.fill(left + indent, top + row, left + ARROW_W - indent, top + row + 1, C_ARROW);
		}
	}

	/**
	 * The hint drawn where a dragged block is about to land: a joint nub in the hint colour.
	 */
	public static void drawSnapHint(GuiGraphics g, int x, int y) {
		g.pose().pushPose();
		g.pose().translate(x, y, 0);
		g.pose().scale(SCALE, SCALE, 1);
		// Drawn at the same joint row as the blocks, one design unit left of x.
		drawJoint(g, -1, 10, C_HINT);
		g.pose().popPose();
	}

	// ===================================================================
	// The curve and the noise
	// ===================================================================

	/**
	 * Half-height of the nub {@code k} columns out: an elliptical taper, so it reads round rather than pointed.
	 */
	private static int nubHalf(int k) {
		double t = k / (double) NUB_REACH;
		// At k = NUB_REACH the taper still leaves 2 of the peak 4, so the nub ends blunt rather
		// than in a point.
		return (int) Math.round(NUB_H / 2.0 * Math.sqrt(Math.max(0.0, 1.0 - 0.72 * t * t)));
	}

	/**
	 * Rounded ends as contours: {@code r - sqrt(r^2 - K^2)} where {@code K} is this column's distance from that end's own contour.
	 */
	private static int endTaper(int i, int width, int radiusLeft, int radiusRight) {
		// Left end first, so a block narrower than both radii is shaped by the left arc. With r =
		// 4, columns 0 to 3 are pulled in by 4, 1, 1 and 0.
		if (i < radiusLeft) {
			return arc(radiusLeft, radiusLeft - i);
		}
		if (i >= width - radiusRight) {
			return arc(radiusRight, radiusRight - (width - 1 - i));
		}
		return 0;
	}

	private static int arc(int r, int from) {
		return (int) Math.round(r - Math.sqrt(Math.max(0, r * r - from * from)));
	}

	// ===================================================================
	// The wobble
	// ===================================================================

	/**
	 * Deterministic edge noise, blended between two octaves of value noise.
	 */
	private static double wave(int seed, int x) {
		double broad = octave(seed, x, WAVE_PERIOD);
		// A different seed keeps the fine octave from being the coarse one resampled.
		double fine = octave(seed + 7717, x, 4);
		// The weights sum to 1 and each octave lies in [0, 1], so the offset is 0 to 3.
		return (broad * 0.65 + fine * 0.35) * WAVE_AMP;
	}

	/**
	 * One octave of smoothstepped value noise, period in columns.
	 */
	private static double octave(int seed, int x, int period) {
		// floorDiv keeps the cell correct for negative x as well.
		int cell = Math.floorDiv(x, period);
		double frac = (x - cell * period) / (double) period;
		// Smoothstep: zero slope at each lattice point, so the edge has no kinks.
		frac = frac * frac * (3.0 - 2.0 * frac);
		double a = unit(seed, cell);
		double b = unit(seed, cell + 1);
		return a + (b - a) * frac;
	}

	/**
	 * A lattice value in [0, 1], a pure function of its inputs, so a redrawn block keeps its shape.
	 */
	private static double unit(int seed, int cell) {
		// >>> binds tighter than &, so this takes bits 8 to 23 of the hash. Both ends are
		// reachable.
		return (hash(seed, cell) >>> 8 & 0xFFFF) / 65535.0;
	}

	private static int hash(int seed, int n) {
		// Int overflow wraps by design; the result depends only on the inputs.
		int h = seed * 374761393 + n * 668265263;
		h = (h ^ h >>> 13) * 1274126177;
		return h ^ h >>> 16;
	}
}
