/*
 * Draws a client-side panel with a top-down map of a fungal core's rooms, corridors and (in
 * placement mode) candidate sites, plus an info panel and an ichor bar. Each frame, render lays
 * out the panel and calls renderNetwork, which projects world X/Z onto the map and records every
 * room and site marker's screen position. The mouse handlers then hit-test against those recorded
 * positions. The placing field picks the mode. With no room type, a room can be selected,
 * reconstructed or collapsed (collapse needs two clicks). With a room type, clicking a site sends
 * a placement request and closes the screen. Dragging pans the map and scrolling zooms it; a press
 * that moves no more than a few pixels counts as a click.
 */
package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.block.RoomType;
import com.dalletia.mycomancy.network.CollapseRoomPayload;
import com.dalletia.mycomancy.network.FungalCoreActionPayload;
import com.dalletia.mycomancy.network.OpenFungalCorePayload;
import com.dalletia.mycomancy.network.ReconstructRoomPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Client-only screen that reads the core snapshot through the inherited state field. Switching
 * modes or screens replaces this instance rather than changing placing.
 */
@OnlyIn(Dist.CLIENT)
public class FungalCoreScreen extends CoreScreen {

    // ── Layout ────────────────────────────────────────────────────────────────

    private static final int PANEL_W    = 370;
    /**
     * The panel stacks a title strip, the map row, a one-pixel separator and the control bar from
     * top to bottom.
     */
    private static final int PANEL_H    = 210;
    private static final int TITLE_H    = 22;

    private static final int MAP_H        = 138;
    private static final int MAP_PAD      = 6;
    private static final int MAP_CONTENT_W = 248;

    private static final int CTRL_H     = 50;

    /**
     * Info panel starts right of the map: 6 + 248 + 2 = 256 px from the panel's left edge, leaving
     * INFO_W = 370 - 256 - 6 = 108 px.
     */
    private static final int INFO_X_OFF = MAP_PAD + MAP_CONTENT_W + 2;
    private static final int INFO_W     = PANEL_W - INFO_X_OFF - MAP_PAD;
    private static final int BTN_H      = 14;          // in-panel info buttons
    /**
     * Offsets from the info panel's top. Both render and mouseClicked use them, so the drawn
     * buttons and their click areas move together; with BTN_H 14 the rows span 70–84 and 92–106.
     */
    private static final int RECONSTRUCT_Y = 70;       // reconstruct button row
    private static final int COLLAPSE_Y = 92;

    // ── Colors ────────────────────────────────────────────────────────────────

    private static final int C_BG             = 0xF2100804;
    private static final int C_MAP_BG         = 0xFF080402;
    private static final int C_BORDER         = 0xFF8C5214;
    private static final int C_BORDER_HI      = 0xFFAA6B1A;
    private static final int C_GLOW_O         = 0x288C5214;
    private static final int C_GLOW_I         = 0x488C5214;
    private static final int C_SEP            = 0xFF5C3610;
    private static final int C_TITLE          = 0xFFE09040;

    private static final int C_CORE           = 0xFFFFAA22;   // amber square
    private static final int C_ROOM           = 0xFF9C6832;   // brown room square
    private static final int C_ROOM_HOV       = 0xFFBC8840;   // hover
    private static final int C_ROOM_SEL       = 0xFFFFCC44;   // selected — gold/amber
    private static final int C_CORRIDOR       = 0xFF6B4822;   // brown corridor line

    private static final int C_INFO_LBL       = 0xFF7A5030;
    private static final int C_INFO_VAL       = 0xFFCC8040;
    private static final int C_ICHOR_LABEL    = 0xFFCC7A18;
    private static final int C_ICHOR_NUM      = 0xFF7A4A18;

    /**
     * One full pulse of the site/growing-room glow takes PULSE_MS; PULSE_MIN is the lowest alpha
     * factor it fades to.
     */
    private static final float PULSE_MS   = 2000f;
    private static final float PULSE_MIN  = 0.15f;

    // ── State ─────────────────────────────────────────────────────────────────

    @Nullable private final RoomType placing; // non-null = placement mode

    /**
     * Top of the bottom control bar, set in init and read by render to place the ichor line and
     * status text.
     */
    private int ctrlStartY;

    private static RoomCatalog roomInfo(int type) { return RoomCatalog.byType(type); }

    // Zoom / pan
    private float zoomMultiplier = 1.0f;
    /**
     * ZOOM_MIN is a floor on the final pixels-per-block scale, while ZOOM_MAX caps zoomMultiplier;
     * the multiplier itself may drop to 0.01 but the scale never goes below 1.3.
     */
    private static final float ZOOM_MIN  = 1.3f;
    private static final float ZOOM_MAX  = 8f;
    private static final float ZOOM_STEP = 0.12f;

    /**
     * Pixel offset added to the map centre, accumulated from drag deltas and kept for the life of
     * this screen.
     */
    private float panX = 0f, panY = 0f;
    private boolean isDragging = false;
    /**
     * Set once a press has moved past DRAG_THRESHOLD, so mouseReleased can tell a pan from a
     * click.
     */
    private boolean hasDragged = false;
    private double dragOriginX, dragOriginY;
    private static final double DRAG_THRESHOLD = 4.0;

    /**
     * Index into state.roomEntries(), or -1 for none; bounds-checked against the list size before
     * each use.
     */
    private int selectedRoomIndex = -1;
    /**
     * Position of the selected room whose collapse button was clicked once. Because it is keyed by
     * position, selecting a different room shows the plain collapse label again.
     */
    @Nullable private BlockPos collapseArmed; // first click arms the collapse button
    private int hoveredRoomIndex = -1;

    /**
     * Each entry is {roomIndex, screenX, screenY}, rebuilt by renderNetwork every frame; clicks
     * are matched against the last frame drawn.
     */
    private final List<int[]> roomScreenPos = new ArrayList<>();

    // Placement-mode site selection
    private int hoveredSite = -1;
    /**
     * Same layout as roomScreenPos but indexing sites(); stays empty outside placement mode.
     */
    private final List<int[]> siteScreenPos = new ArrayList<>();

    /**
     * Normal mode: no room type is being placed.
     */
    public FungalCoreScreen(CoreState state) {
        this(state, null);
    }

    /**
     * A non-null placing puts the screen in placement mode for that room type.
     */
    public FungalCoreScreen(CoreState state, @Nullable RoomType placing) {
        super(Component.translatable("gui.mycomancy.fungal_core"), state);
        this.placing = placing;
    }

    /** Creative players reconstruct rooms without paying ichor. */
    private static boolean creative() {
        // Guards against a missing local player, treating that case as non-creative.
        return Minecraft.getInstance().player != null && Minecraft.getInstance().player.isCreative();
    }

    /**
     * Candidate positions for the room type being placed, or an empty list outside placement mode,
     * so the map and hit-tests can iterate it unconditionally.
     */
    private List<BlockPos> sites() {
        return placing == null ? List.of() : state.sites(placing.id());
    }

    // ── Layout ────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        int cx     = width / 2;
        int panelY = height / 2 - PANEL_H / 2;

        // The bar begins 22 + 138 + 1 = 161 px below the panel top, just under the map row and its
        // separator.
        ctrlStartY = panelY + TITLE_H + MAP_H + 1;

        // Three bottom-bar layouts: placement mode gets a single back button to the build screen;
        // once the inoculation chamber is built, expand and thralls sit side by side; otherwise
        // there is one wide expand button.
        if (placing != null) {
            addRenderableWidget(new CoreButton(cx - 70, ctrlStartY + 28, 140, 20,
                    Component.translatable("gui.mycomancy.back"), false, this::openBuildScreen));
        } else if (state.built("inoculation_chamber")) {
            // Post-chamber: room planning and the thrall panel live on one screen.
            addRenderableWidget(new CoreButton(cx - 103, ctrlStartY + 28, 100, 20,
                    Component.translatable("gui.mycomancy.fungal_core.expand"),
                    state.isBuilding(), this::openBuildScreen));
            // Thralls button, offered only after the inoculation chamber exists.
            addRenderableWidget(new CoreButton(cx + 3, ctrlStartY + 28, 100, 20,
                    Component.translatable("gui.mycomancy.fungal_core.thralls"),
                    false, this::openThrallsScreen));
        } else {
            addRenderableWidget(new CoreButton(cx - 70, ctrlStartY + 28, 140, 20,
                    Component.translatable("gui.mycomancy.fungal_core.expand"),
                    state.isBuilding(), this::openBuildScreen));
        }
    }

    private void openBuildScreen() {
        Minecraft.getInstance().setScreen(new FungalCoreBuildScreen(state));
    }

    private void openThrallsScreen() {
        Minecraft.getInstance().setScreen(new ThrallsScreen(state));
    }

    /**
     * Left empty so no default background is drawn; render paints its own backdrop.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // The panel is centred; all other positions derive from this corner, which is why the
        // input handlers recompute it the same way.
        int x = width / 2 - PANEL_W / 2;
        int y = height / 2 - PANEL_H / 2;

        // Two translucent rings one and two pixels out, then the opaque body, a one-pixel border
        // and 3×3 brighter corner accents.
        g.fill(x - 2, y - 2, x + PANEL_W + 2, y + PANEL_H + 2, C_GLOW_O);
        g.fill(x - 1, y - 1, x + PANEL_W + 1, y + PANEL_H + 1, C_GLOW_I);
        g.fill(x, y, x + PANEL_W, y + PANEL_H, C_BG);
        g.fill(x,              y,              x + PANEL_W, y + 1,        C_BORDER);
        g.fill(x,              y + PANEL_H-1,  x + PANEL_W, y + PANEL_H,  C_BORDER);
        g.fill(x,              y,              x + 1,       y + PANEL_H,  C_BORDER);
        g.fill(x + PANEL_W-1,  y,              x + PANEL_W, y + PANEL_H,  C_BORDER);
        g.fill(x,              y,              x + 3,       y + 3,        C_BORDER_HI);
        g.fill(x+PANEL_W-3,    y,              x + PANEL_W, y + 3,        C_BORDER_HI);
        g.fill(x,              y+PANEL_H-3,    x + 3,       y+PANEL_H,   C_BORDER_HI);
        g.fill(x+PANEL_W-3,    y+PANEL_H-3,    x+PANEL_W,   y+PANEL_H,   C_BORDER_HI);

        g.drawCenteredString(font, title, width / 2, y + 8, C_TITLE);
        g.fill(x + 1, y + TITLE_H, x + PANEL_W - 1, y + TITLE_H + 1, C_SEP);

        // — Center map panel —
        int mapX = x + MAP_PAD;
        // The map box starts 3 px below the title separator and is 132 px tall; renderNetwork gets
        // the area inside its 1-px frame, 246 × 130.
        int mapY = y + TITLE_H + 1 + 3;
        int mapH = MAP_H - 6;
        g.fill(mapX,                         mapY,      mapX + MAP_CONTENT_W,    mapY + mapH,     C_MAP_BG);
        g.fill(mapX,                         mapY,      mapX + MAP_CONTENT_W,    mapY + 1,        C_SEP);
        g.fill(mapX,                         mapY+mapH-1, mapX + MAP_CONTENT_W,  mapY + mapH,    C_SEP);
        g.fill(mapX,                         mapY,      mapX + 1,               mapY + mapH,    C_SEP);
        g.fill(mapX+MAP_CONTENT_W-1,         mapY,      mapX+MAP_CONTENT_W,     mapY + mapH,    C_SEP);
        // renderNetwork has to run before renderInfoPanel because it computes hoveredRoomIndex and
        // hoveredSite for this frame.
        renderNetwork(g, mapX + 1, mapY + 1, MAP_CONTENT_W - 2, mapH - 2, mouseX, mouseY);

        // — Right info panel —
        int ix = x + INFO_X_OFF;
        g.fill(ix,          mapY,      ix + INFO_W,     mapY + mapH,     C_MAP_BG);
        g.fill(ix,          mapY,      ix + INFO_W,     mapY + 1,        C_SEP);
        g.fill(ix,          mapY+mapH-1, ix + INFO_W,   mapY + mapH,    C_SEP);
        g.fill(ix,          mapY,      ix + 1,          mapY + mapH,    C_SEP);
        g.fill(ix+INFO_W-1, mapY,      ix + INFO_W,     mapY + mapH,    C_SEP);
        renderInfoPanel(g, ix, mapY, INFO_W, mapH, mouseX, mouseY);

        // — Bottom bar —
        g.fill(x + 1, ctrlStartY, x + PANEL_W - 1, ctrlStartY + 1, C_SEP);
        // Label on the left, current/max ichor right-aligned on the same line.
        g.drawString(font, I18n.get("gui.mycomancy.fungal_core.ichor"), x + MAP_PAD + 2, ctrlStartY + 4, C_ICHOR_LABEL, false);
        String ichorNum = state.ichor() + " / " + state.maxIchor();
        g.drawString(font, ichorNum, x + PANEL_W - MAP_PAD - 2 - font.width(ichorNum), ctrlStartY + 4, C_ICHOR_NUM, false);

        if (state.isBuilding()) {
            // Cycles through 1, 2 and 3 dots, changing every 400 ms, while the core is expanding.
            int dots = (int)((System.currentTimeMillis() / 400) % 3) + 1;
            String label = I18n.get("gui.mycomancy.fungal_core.expanding") + ".".repeat(dots);
            g.drawCenteredString(font, label, width / 2, ctrlStartY + 17, C_ICHOR_NUM);
        }

        // Called last so the CoreButton widgets from init draw on top of the panel.
        super.render(g, mouseX, mouseY, pt);
    }

    // ── Network visualization ─────────────────────────────────────────────────

    private void renderNetwork(GuiGraphics g, int mapX, int mapY, int mapW, int mapH, int mouseX, int mouseY) {
        // Fits a world X/Z box around the core, rooms, sites and corridor ends, then scales it
        // into the map; Z becomes screen Y.
        int coreX = state.corePos().getX(), coreZ = state.corePos().getZ();

        // Compute bounding box in world XZ
        int minX = coreX, maxX = coreX, minZ = coreZ, maxZ = coreZ;
        for (OpenFungalCorePayload.RoomEntry r : state.roomEntries()) {
            minX = Math.min(minX, r.pos().getX()); maxX = Math.max(maxX, r.pos().getX());
            minZ = Math.min(minZ, r.pos().getZ()); maxZ = Math.max(maxZ, r.pos().getZ());
        }
        for (BlockPos site : sites()) {
            minX = Math.min(minX, site.getX()); maxX = Math.max(maxX, site.getX());
            minZ = Math.min(minZ, site.getZ()); maxZ = Math.max(maxZ, site.getZ());
        }
        for (OpenFungalCorePayload.CorridorEntry c : state.corridors()) {
            // Corridor end is start moved length blocks along the direction stored by ordinal.
            BlockPos end = c.start().relative(Direction.values()[c.dirOrdinal()], c.length());
            minX = Math.min(minX, c.start().getX()); maxX = Math.max(maxX, c.start().getX());
            minZ = Math.min(minZ, c.start().getZ()); maxZ = Math.max(maxZ, c.start().getZ());
            minX = Math.min(minX, end.getX());        maxX = Math.max(maxX, end.getX());
            minZ = Math.min(minZ, end.getZ());        maxZ = Math.max(maxZ, end.getZ());
        }

        // Padding grows with the larger span: a 40-block span gives 40/5 + 6 = 14; a 10-block span
        // gives 8, raised to the minimum of 10.
        int margin = Math.max(10, Math.max(maxX - minX, maxZ - minZ) / 5 + 6);
        minX -= margin; maxX += margin; minZ -= margin; maxZ += margin;

        float worldW = Math.max(1, maxX - minX);
        float worldH = Math.max(1, maxZ - minZ);
        // Fit-to-box scale in pixels per block, keeping 2 px spare each side. For a 60 × 40 box on
        // a 246 × 130 area, min(242/60, 126/40) ≈ 3.15.
        float scale = Math.min((mapW - 4f) / worldW, (mapH - 4f) / worldH);
        scale = Math.min(scale, 4.5f);               // cap: don't over-zoom with few rooms
        // The cap applies before the user zoom, so zooming in can go past 4.5, but the result
        // never drops below 1.3.
        scale = Math.max(scale * zoomMultiplier, ZOOM_MIN); // clamp after cap

        // The box centre lands at the map centre shifted by the pan offset.
        float cx = (minX + maxX) / 2f;
        float cz = (minZ + maxZ) / 2f;
        int ox = mapX + mapW / 2 + (int) panX;
        int oz = mapY + mapH / 2 + (int) panY;

        // Clip all map rendering to the map bounds
        g.enableScissor(mapX, mapY, mapX + mapW, mapY + mapH);

        // Corridors
        for (OpenFungalCorePayload.CorridorEntry c : state.corridors()) {
            // Drawn first so room and core markers overlay the lines.
            Direction dir = Direction.values()[c.dirOrdinal()];
            BlockPos end = c.start().relative(dir, c.length());
            int sx = px(c.start().getX(), cx, scale, ox), sy = px(c.start().getZ(), cz, scale, oz);
            int ex = px(end.getX(),       cx, scale, ox), ey = px(end.getZ(),       cz, scale, oz);
            // A corridor runs along a single Direction, so its projected segment is horizontal or
            // vertical, which is all drawLine handles.
            drawLine(g, sx, sy, ex, ey, C_CORRIDOR);
        }

        // Rooms (square markers)
        roomScreenPos.clear();
        // Reset every frame so a stale hover from a previous layout never reaches the info panel.
        hoveredRoomIndex = -1;
        for (int i = 0; i < state.roomEntries().size(); i++) {
            OpenFungalCorePayload.RoomEntry r = state.roomEntries().get(i);
            int sx = px(r.pos().getX(), cx, scale, ox), sy = px(r.pos().getZ(), cz, scale, oz);
            roomScreenPos.add(new int[]{i, sx, sy});

            boolean sel = i == selectedRoomIndex;
            // Hover means the cursor is within 6 px, since the squared distance is below 36; the
            // selected room is never also treated as hovered.
            boolean hov = !sel && ((mouseX - sx) * (mouseX - sx) + (mouseY - sy) * (mouseY - sy)) < 36;
            if (hov) hoveredRoomIndex = i;

            // Room colour comes from the catalog entry for the room's numeric type.
            int rc = roomInfo(r.type()).color();
            if (sel) {
                // Selected: a filled 9×9 square in the room colour inside an 11×11 gold outline.
                g.fill(sx - 4, sy - 4, sx + 5, sy + 5, rc);
                drawSquare(g, sx, sy, 5, C_ROOM_SEL);
            } else if (hov) {
                drawSquare(g, sx, sy, 4, rc);
                drawSquare(g, sx, sy, 5, C_ROOM_HOV);
            } else if (r.pos().equals(state.growing())) {
                // Under construction — pulsing glow, same signal the placement sites use
                drawSquare(g, sx, sy, 4, fade(rc, glow()));
                // Both the fill outline and the gold ring fade with the same glow value used for
                // placement sites.
                drawSquare(g, sx, sy, 5, fade(C_ROOM_SEL, glow()));
            } else {
                drawSquare(g, sx, sy, 4, rc);
            }
        }

        // Placement sites — pulsing squares; the hovered one lights solid
        renderSites(g, cx, cz, scale, ox, oz, mouseX, mouseY);

        // Core marker
        int coreSX = px(coreX, cx, scale, ox), coreSY = px(coreZ, cz, scale, oz);
        // The core is drawn after rooms and sites so it is never hidden by them.
        drawSquare(g, coreSX, coreSY, 4, C_CORE);
        g.fill(coreSX - 1, coreSY - 1, coreSX + 2, coreSY + 2, C_CORE);  // brighter center

        // The scale label below is drawn after clipping ends, in the map's bottom-right corner.
        g.disableScissor();

        // Scale indicator bottom-right (outside scissor)
        String scaleLabel = scale >= 1f ? String.format("×%.1f", scale) : String.format("1:%d", Math.round(1 / scale));
        int labelColor = (scale < 0.3f) ? 0xFFCC4422 : C_SEP;
        g.drawString(Minecraft.getInstance().font, scaleLabel,
                mapX + mapW - Minecraft.getInstance().font.width(scaleLabel) - 3, mapY + mapH - 9, labelColor, false);
    }

    /** Draws the free sites in placement mode; the hovered one is filled solid. */
    private void renderSites(GuiGraphics g, float cx, float cz, float scale, int ox, int oz,
                             int mouseX, int mouseY) {
        // Cleared before the mode check so that leaving placement mode also empties the site hit
        // list and hover.
        siteScreenPos.clear();
        hoveredSite = -1;
        if (placing == null) return;
        float glow = glow();
        int color = RoomCatalog.forRoom(placing.id()).color();
        var sites = sites();
        for (int i = 0; i < sites.size(); i++) {
            int sx = px(sites.get(i).getX(), cx, scale, ox), sy = px(sites.get(i).getZ(), cz, scale, oz);
            siteScreenPos.add(new int[] {i, sx, sy});
            // Uses the same 6-px hover radius as rooms; if markers overlap, hoveredSite ends on
            // the last one in range.
            if ((mouseX - sx) * (mouseX - sx) + (mouseY - sy) * (mouseY - sy) < 36) hoveredSite = i;
            if (hoveredSite == i) {
                g.fill(sx - 4, sy - 4, sx + 5, sy + 5, color);
                drawSquare(g, sx, sy, 5, C_ROOM_SEL);
            } else {
                drawSquare(g, sx, sy, 4, fade(color, glow));
                drawSquare(g, sx, sy, 5, fade(C_ROOM_SEL, glow));
            }
        }
    }

    private static float glow() {
        // Maps time within the period through a raised cosine: t = 0 gives 0.15, t = 1000 ms gives
        // 1.0, then back down.
        long t = System.currentTimeMillis() % (long) PULSE_MS;
        return PULSE_MIN + (1f - PULSE_MIN) * (0.5f - 0.5f * Mth.cos(t / PULSE_MS * 6.2831855f));
    }

    private static int fade(int argb, float k) {
        // Scales only the alpha byte and keeps RGB; alpha 0xFF with k = 0.5 becomes 127.
        return ((int) ((argb >>> 24) * k) << 24) | (argb & 0xFFFFFF);
    }

    // ── Right info panel ──────────────────────────────────────────────────────

    private void renderPlacingPanel(GuiGraphics g, int ix, int iy, int iw) {
        // Placement panel: name of the room type being placed, two lines of instructions and,
        // while a site is hovered, its distance.
        g.drawCenteredString(font, RoomCatalog.forRoom(placing.id()).cardName(),
                ix + iw / 2, iy + 6, C_TITLE);
        g.fill(ix + 4, iy + 17, ix + iw - 4, iy + 18, C_SEP);

        g.drawString(font, I18n.get("gui.mycomancy.fungal_core.place.0"), ix + 4, iy + 23, C_INFO_LBL, false);
        g.drawString(font, I18n.get("gui.mycomancy.fungal_core.place.1"), ix + 4, iy + 33, C_INFO_LBL, false);

        // hoveredSite was set by renderSites earlier this frame and indexes sites().
        if (hoveredSite < 0) return;
        g.fill(ix + 4, iy + 46, ix + iw - 4, iy + 47, C_SEP);
        var site = sites().get(hoveredSite);
        g.drawString(font, I18n.get("gui.mycomancy.fungal_core.distance", distanceToCore(site)),
                ix + 4, iy + 52, C_INFO_VAL, false);
    }

    /**
     * Horizontal distance on X and Z only, ignoring Y, truncated to blocks; offsets of 3 and 4
     * give 5.
     */
    private int distanceToCore(BlockPos pos) {
        return (int) Math.sqrt(Math.pow(pos.getX() - state.corePos().getX(), 2)
                + Math.pow(pos.getZ() - state.corePos().getZ(), 2));
    }

    /**
     * Shows the catalog name, one or two blurb lines and the distance to the core; the first blurb
     * line is required.
     */
    private void renderRoomInfo(GuiGraphics g, OpenFungalCorePayload.RoomEntry room, int ix, int iy, int iw) {
        RoomCatalog info = roomInfo(room.type());

        g.drawCenteredString(font, info.mapName(), ix + iw / 2, iy + 6, C_TITLE);
        g.fill(ix + 4, iy + 17, ix + iw - 4, iy + 18, C_SEP);

        String[] desc = info.mapBlurb();
        g.drawString(font, desc[0], ix + 4, iy + 23, C_INFO_LBL, false);
        if (desc.length > 1) g.drawString(font, desc[1], ix + 4, iy + 33, C_INFO_LBL, false);
        g.fill(ix + 4, iy + 46, ix + iw - 4, iy + 47, C_SEP);
        g.drawString(font, I18n.get("gui.mycomancy.fungal_core.distance", distanceToCore(room.pos())),
                ix + 4, iy + 52, C_INFO_VAL, false);
    }

    /**
     * Placement mode shows a room's details only when the cursor is on a room and not on a site;
     * otherwise it shows the placement instructions.
     */
    private void renderInfoPanel(GuiGraphics g, int ix, int iy, int iw, int ih, int mouseX, int mouseY) {
        if (placing != null) {
            // Hovering a site shows the site, not whatever room the cursor crosses
            if (hoveredSite >= 0 || hoveredRoomIndex < 0) renderPlacingPanel(g, ix, iy, iw);
            else renderRoomInfo(g, state.roomEntries().get(hoveredRoomIndex), ix, iy, iw); // browse the map
            return;
        }

        // Normal mode: shows the selected room's details and actions, or a prompt when nothing
        // valid is selected.
        if (selectedRoomIndex >= 0 && selectedRoomIndex < state.roomEntries().size()) {
            OpenFungalCorePayload.RoomEntry room = state.roomEntries().get(selectedRoomIndex);
            renderRoomInfo(g, room, ix, iy, iw);

            // Separator above buttons
            int sepY = iy + 65;
            g.fill(ix + 4, sepY, ix + iw - 4, sepY + 1, C_SEP);

            int btnX = ix + 4, btnW = iw - 8;
            // A room type with no rebuild mapping gets two lines of explanatory text instead of a
            // reconstruct button.
            RoomType rebuildable = RoomType.byMapType(room.type());
            if (rebuildable != null) {
                // Creative players see a cost of 0; the button is enabled only while not building
                // and with enough ichor, matching the check in mouseClicked.
                int cost = creative() ? 0
                        : rebuildable.reconstructCost(state.costScale(), state.maxIchor());
                button(g, btnX, iy + RECONSTRUCT_Y, btnW,
                        I18n.get("gui.mycomancy.fungal_core.reconstruct", cost),
                        !state.isBuilding() && state.ichor() >= cost, mouseX, mouseY);
            } else {
                g.drawCenteredString(font, I18n.get("gui.mycomancy.fungal_core.fixed.0"), ix + iw / 2, iy + RECONSTRUCT_Y + 2, C_INFO_LBL);
                g.drawCenteredString(font, I18n.get("gui.mycomancy.fungal_core.fixed.1"), ix + iw / 2, iy + RECONSTRUCT_Y + 12, C_INFO_LBL);
            }
            if (room.collapsible()) {
                // After the first click the label switches to the confirm text for this room.
                boolean armed = room.pos().equals(collapseArmed);
                button(g, btnX, iy + COLLAPSE_Y, btnW,
                        I18n.get(armed ? "gui.mycomancy.fungal_core.collapse_confirm"
                                : "gui.mycomancy.fungal_core.collapse"),
                        !state.isBuilding(), mouseX, mouseY);
            }
        } else {
            g.drawCenteredString(font, I18n.get("gui.mycomancy.fungal_core.select.0"), ix + iw / 2, iy + ih / 2 - 10, C_INFO_LBL);
            g.drawCenteredString(font, I18n.get("gui.mycomancy.fungal_core.select.1"), ix + iw / 2, iy + ih / 2, C_INFO_LBL);
        }
    }

    /**
     * Hand-drawn button, not a widget, so its clicks are handled in mouseClicked with the same
     * geometry. A disabled button never shows hover.
     */
    private void button(GuiGraphics g, int x, int y, int w, String label, boolean enabled, int mouseX, int mouseY) {
        boolean hov  = enabled && over(mouseX, mouseY, x, y, w);
        int bg  = !enabled ? 0xFF0E0604 : hov ? 0xFF2E1608 : 0xFF1A0C04;
        int bdr = !enabled ? 0xFF3A2008 : hov ? 0xFFBB7820 : 0xFF7A4710;
        int txt = !enabled ? 0xFF6A4418 : hov ? 0xFFFFBB55 : 0xFFCC7A18;

        g.fill(x,       y,       x + w,  y + BTN_H,  bg);
        g.fill(x,       y,       x + w,  y + 1,      bdr);
        g.fill(x,       y + BTN_H-1, x + w, y + BTN_H, bdr);
        g.fill(x,       y,       x + 1,  y + BTN_H,  bdr);
        g.fill(x+w-1,   y,       x + w,  y + BTN_H,  bdr);
        g.drawCenteredString(font, label, x + w / 2, y + 3, txt);
    }

    private static boolean over(double mx, double my, int bx, int by, int bw) {
        // Edges are inclusive, so the hit area is one pixel wider and taller than the drawn
        // button.
        return mx >= bx && mx <= bx + bw && my >= by && my <= by + BTN_H;
    }

    // ── Coord helpers ─────────────────────────────────────────────────────────

    private static int px(int worldVal, float center, float scale, int origin) {
        // Offsets from the box centre are scaled and truncated toward zero, then moved to the
        // on-screen origin.
        return origin + (int)((worldVal - center) * scale);
    }

    private static void drawSquare(GuiGraphics g, int cx, int cy, int half, int color) {
        // Outline of a (2·half + 1) pixel square centred on the point; half 4 gives 9 × 9.
        int x1 = cx - half, y1 = cy - half, x2 = cx + half, y2 = cy + half;
        g.fill(x1, y1, x2 + 1, y1 + 1, color); // top
        g.fill(x1, y2, x2 + 1, y2 + 1, color); // bottom
        g.fill(x1, y1 + 1, x1 + 1, y2, color); // left
        g.fill(x2, y1 + 1, x2 + 1, y2, color); // right
    }

    private static void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // Only axis-aligned lines: equal X draws a vertical strip, anything else a horizontal
        // strip at y1.
        if (x1 == x2) {
            int lo = Math.min(y1, y2), hi = Math.max(y1, y2);
            g.fill(x1, lo, x1 + 1, hi + 1, color);
        } else {
            int lo = Math.min(x1, x2), hi = Math.max(x1, x2);
            g.fill(lo, y1, hi + 1, y1 + 1, color);
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left clicks check the info-panel buttons first, then start a possible map drag; other
        // buttons go to the superclass.
        if (button == 0) {
            // Check reconstruct + collapse buttons in info panel
            if (selectedRoomIndex >= 0 && selectedRoomIndex < state.roomEntries().size()) {
                OpenFungalCorePayload.RoomEntry room = state.roomEntries().get(selectedRoomIndex);
                RoomType rebuildable = RoomType.byMapType(room.type());
                // Rebuilds render's geometry; iy is the same top as the map and info panel.
                int x = width / 2 - PANEL_W / 2;
                int y = height / 2 - PANEL_H / 2;
                int ix = x + INFO_X_OFF, iy = y + TITLE_H + 1 + 3; // matches render mapY
                int btnX = ix + 4, btnW = INFO_W - 8;

                // Same enable rule as the drawn button, so clicks on a disabled reconstruct button
                // do nothing; creative skips the cost check.
                if (!state.isBuilding() && rebuildable != null
                        && (creative() || state.ichor() >= rebuildable.reconstructCost(state.costScale(), state.maxIchor()))
                        && over(mouseX, mouseY, btnX, iy + RECONSTRUCT_Y, btnW)) {
                    PacketDistributor.sendToServer(
                            new ReconstructRoomPayload(
                                    state.corePos(), room.pos()));
                    // The screen closes right after the request is sent, so this screen never
                    // shows the result.
                    onClose();
                    return true;
                }
                if (!state.isBuilding() && room.collapsible()
                        && over(mouseX, mouseY, btnX, iy + COLLAPSE_Y, btnW)) {
                    // First click arms the collapse for this room; a second click on the same room
                    // sends the collapse and closes.
                    if (!room.pos().equals(collapseArmed)) {
                        collapseArmed = room.pos(); // first click — ask for confirmation
                    } else {
                        PacketDistributor.sendToServer(
                                new CollapseRoomPayload(
                                        state.corePos(), room.pos()));
                        onClose();
                    }
                    return true;
                }
            }
            // Start map drag
            int mapX = width / 2 - PANEL_W / 2 + MAP_PAD;
            // Must equal the map top used in render, or drag and scroll would respond outside the
            // drawn map.
            int mapY = height / 2 - PANEL_H / 2 + TITLE_H + 1 + 3; // render mapY
            int mapH = MAP_H - 6;
            // A press anywhere in the map may become a pan or a click; which one is decided on
            // release.
            if (mouseX >= mapX && mouseX <= mapX + MAP_CONTENT_W && mouseY >= mapY && mouseY <= mapY + mapH) {
                isDragging = true;
                hasDragged = false;
                dragOriginX = mouseX;
                dragOriginY = mouseY;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDragging && button == 0) {
            // Drag deltas go straight into the pan offset that renderNetwork adds to the map
            // origin.
            panX += (float) dragX;
            panY += (float) dragY;
            // Manhattan distance from the press point; moving more than 4 px in total turns the
            // gesture into a pan.
            if (Math.abs(mouseX - dragOriginX) + Math.abs(mouseY - dragOriginY) > DRAG_THRESHOLD) {
                hasDragged = true;
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (isDragging && button == 0) {
            isDragging = false;
            // Only a press with no real movement counts as a click on a marker.
            if (!hasDragged) {
                if (placing != null) {
                    // Placement mode: clicking a site asks the server to place the room there
                    int site = closest(siteScreenPos, mouseX, mouseY);
                    if (site >= 0) {
                        PacketDistributor.sendToServer(
                                new FungalCoreActionPayload(
                                        state.corePos(), placing.id(), sites().get(site)));
                        onClose();
                    }
                } else {
                    int closest = closest(roomScreenPos, mouseX, mouseY);
                    // Clicking the selected room deselects it, clicking another room selects it,
                    // and clicking empty map clears the selection.
                    selectedRoomIndex = closest >= 0 ? (selectedRoomIndex == closest ? -1 : closest) : -1;
                }
            }
            // Cleared here so the next press starts fresh even without a new mouseClicked.
            hasDragged = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Returns the stored index (rp[0]) of the marker nearest the cursor within 8 px, or -1. On an
     * exact tie the earlier marker wins because the comparison is strict.
     */
    private static int closest(List<int[]> marks, double mouseX, double mouseY) {
        int closest = -1;
        double closestDist = 8;
        for (int[] rp : marks) {
            double dx = mouseX - rp[1], dz = mouseY - rp[2];
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < closestDist) { closestDist = dist; closest = rp[0]; }
        }
        return closest;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        int mapX = width / 2 - PANEL_W / 2 + MAP_PAD;
        int mapY = height / 2 - PANEL_H / 2 + TITLE_H + 1 + 3; // render mapY
        int mapH = MAP_H - 6;
        if (mouseX >= mapX && mouseX <= mapX + MAP_CONTENT_W && mouseY >= mapY && mouseY <= mapY + mapH) {
            // Each notch changes the multiplier by 0.12 (1.0 becomes 1.12), clamped to 0.01–8; the
            // final scale is clamped again in renderNetwork.
            zoomMultiplier = Mth.clamp(zoomMultiplier + (float) (deltaY * ZOOM_STEP), 0.01f, ZOOM_MAX);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }
}
