package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.ModAttachments;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * The possessed creature's vitality, with its hotbar while inhabiting it.
 */
@EventBusSubscriber(modid = "mycomancy", value = Dist.CLIENT)
public final class PossessionHud {

    /**
     * Resource id for this HUD, in the mod's namespace.
     */
    public static final ResourceLocation LAYER =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "possession_hud");

    // Hands ---------------------------------------------------------------

    private static final int SLOTS = 9;
    /**
     * Slot pitch. Nine cells start at plate x+3 and step by 20, so the last ends at x+181, inside
     * the 186px plate.
     */
    private static final int SLOT = 20;            // cell size + 2px gutter
    private static final int CELL = 18;
    /**
     * Equal to 2 * HALF_W, so the plate spans exactly cx-93 to cx+93.
     */
    private static final int PLATE_W = 186;        // 180 + frame
    private static final int PLATE_H = 24;

    // Vitality ------------------------------------------------------------

    /** Half width of the whole HUD — plate, bar and text all share it. */
    private static final int HALF_W = 93;

    private static final int BAR_H = 7;
    /**
     * Matches the 7-character rows of HEART. The bar starts 3px to the right of the heart.
     */
    private static final int HEART_W = 7;
    /** Breathing room between the name and the numbers. */
    private static final int NAME_GAP = 8;

    // Plate -- spore dark, one puff lighter up top so it reads lit from overhead.
    private static final int C_PLATE_TOP = 0xE81C0C11;
    private static final int C_PLATE_BOT = 0xE8090306;
    /** Plate outline -- brighter, flat. */
    private static final int C_PLATE_EDGE = 0xFF5A2430;
    private static final int C_PLATE_LIT = 0x50E0A0A0;
    // The inset, darker than the plate.
    private static final int C_CELL = 0xFF0B0507;
    private static final int C_CELL_EDGE = 0xFF341219;
    private static final int C_CELL_SHADE = 0xFF040102;
    private static final int C_VEIN = 0xFF3E1820;
    private static final int C_AMBER = 0xE09040;

    // Vitality ------------------------------------------------------------

    private static final int C_BAR_EDGE = 0xFF2A0C12;
    private static final int C_BAR_BG = 0xFF100508;
    private static final int C_TRAIL = 0xFFE8C8A8;
    private static final int C_FLESH_TOP = 0xFFC84458;
    private static final int C_FLESH_BOT = 0xFF6E1626;
    private static final int C_LOW_TOP = 0xFFFF6A5A;
    private static final int C_LOW_BOT = 0xFF9A1E1E;
    /** The absorb strip along the bar. */
    private static final int C_ABSORB = 0xFFE8B040;
    /** The oxygen chip above the bar while out of breath. */
    private static final int C_AIR = 0xFF86C0DC;
    private static final int C_HEART = 0xFFB0384A;
    private static final int C_HEART_LIT = 0xFFF0A8A8;
    private static final int C_NAME = 0xFFCC8040;
    private static final int C_NUMBERS = 0xFFE8C8A0;
    private static final int C_HEART_TICK = 0x50000000;
    // Shape: a heart, not a square; 'o' marks the highlight.
    private static final String[] HEART = {
            ".##.##.",
            "#oo####",
            "#o#####",
            ".#####.",
            "..###..",
            "...#..."};
    /** How long the trail holds after a hit before it starts to close. */
    private static final long TRAIL_HOLD_MS = 450;
    /** Rate the trail closes the gap, per second. */
    private static final float TRAIL_RATE = 5.0f;
    /**
     * How long the heart and bar frame flash white after health drops.
     */
    private static final long FLASH_MS = 160;
    /**
     * Total time the held-item name shows. Only the last NAME_FADE_MS of it fades.
     */
    private static final long NAME_MS = 2000;
    /**
     * With 450ms, the name is fully opaque until 450ms remain, and half faded at 225ms.
     */
    private static final long NAME_FADE_MS = 450;
    /** Health fraction at which the bar starts to pulse. */
    private static final float LOW = 0.25f;
    // Bookkeeping ---------------------------------------------------------

    private static int trackedId = -1;
    /**
     * Per-creature trail state. A change of trackedId resets all of it in follow().
     */
    private static float trail;
    private static float lastHealth;
    private static long trailHeldUntil;
    private static long flashUntil;

    /**
     * Zero means no frame yet, so the first frame gets dt 0.
     */
    private static long lastFrame;
    /** What the name banner last showed; a change re-triggers it. */
    private static int lastSlot = -1;
    /**
     * A copy, so later in-place changes to the held stack still count as a change.
     */
    private static ItemStack lastHeld = ItemStack.EMPTY;
    private static long nameUntil;
    /**
     * The vanilla layers this HUD replaces while possessing.
     */
    private static final Set<ResourceLocation> HIDDEN = Set.of(
            VanillaGuiLayers.SELECTED_ITEM_NAME,
            VanillaGuiLayers.EXPERIENCE_BAR,
            VanillaGuiLayers.EXPERIENCE_LEVEL,
            VanillaGuiLayers.JUMP_METER);

    private PossessionHud() {}

    // HUD elements ------------------------------------------------------

    /** Draws nothing unless the player possesses a living creature. */
    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // F1 (hideGui) hides this HUD along with the vanilla one.
        if (mc.player == null || mc.level == null || mc.options.hideGui) return;

        int id = mc.player.getData(ModAttachments.POSSESSING);
        // -1 means no possession. Clearing trackedId whenever the creature is missing or not
        // living makes the next possession start its trail fresh.
        if (id == -1 || !(mc.level.getEntity(id) instanceof LivingEntity creature)) {
            trackedId = -1;
            return;
        }
        boolean hands = ModAttachments.inhabiting(mc.player);
        int cx = g.guiWidth() / 2;

        // The bar sits above the plate when the hands show, else at the bottom.
        int plateY = g.guiHeight() - PLATE_H - 1;
        // With a 240px-tall GUI, the plate is at 215 and the bar at 204, or the bar is at 229
        // without hands.
        int barY = hands ? plateY - BAR_H - 4 : g.guiHeight() - BAR_H - 4;

        if (hands) hands(g, mc, cx, plateY);
        // Drawn after the hotbar plate. The name banner comes last so it sits on top.
        vitality(g, mc.font, creature, cx, barY);

        // The held item's name, above the bar.
        if (hands) heldName(g, mc, cx, barY - 26);
    }

    // Layer suppression -------------------------------------------------

    /**
     * Cancels the vanilla layers this HUD replaces while possessing.
     */
    @SubscribeEvent
    public static void onVanillaLayer(RenderGuiLayerEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (HIDDEN.contains(event.getName())
                && mc.player != null
                && mc.player.getData(ModAttachments.POSSESSING) != -1) {
            event.setCanceled(true);
        }
    }

    // Vitality ----------------------------------------------------------

    private static void vitality(GuiGraphics g, Font font, LivingEntity creature, int cx, int y) {
        long now = Util.getMillis();
        // The max is at least 1, so the divisions below never divide by zero. Health is kept
        // within 0..max.
        float max = Math.max(1, creature.getMaxHealth());
        float health = Mth.clamp(creature.getHealth(), 0, max);
        // Runs before flashUntil is read, so a hit is shown on the same frame.
        follow(creature.getId(), health, now);

        int left = cx - HALF_W;
        int barX = left + HEART_W + 3;
        // Width is 176 (barX = cx-83, ending at cx+93).
        int barW = cx + HALF_W - barX;
        boolean low = health / max <= LOW;
        boolean flash = now < flashUntil;
        // Pulse runs 0..1 with a period of about 880ms (2π·140). It is 0 when health is not low.
        float pulse = low ? 0.5f + 0.5f * Mth.sin(now / 140f) : 0;

        // The heart, on the bar's row.
        heart(g, left, y, flash ? 0xFFFFFFFF : low ? lerp(C_HEART, C_LOW_TOP, pulse) : C_HEART);

        // The bar and its frame.
        cutFrame(g, barX - 1, y - 1, barW + 2, BAR_H + 2, flash ? 0xFFE8C8B0 : C_BAR_EDGE);
        g.fill(barX, y, barX + barW, y + BAR_H, C_BAR_BG);

        // The trail is capped at max in case the max health dropped below it.
        int trailW = Math.round(barW * Math.min(trail, max) / max);
        int fillW = Math.round(barW * health / max);
        // The trail only shows where it is ahead of the current fill.
        if (trailW > fillW) g.fill(barX + fillW, y, barX + trailW, y + BAR_H, C_TRAIL);
        if (fillW > 0) {
            int top = low ? lerp(C_FLESH_TOP, C_LOW_TOP, pulse) : C_FLESH_TOP;
            int bottom = low ? lerp(C_FLESH_BOT, C_LOW_BOT, pulse) : C_FLESH_BOT;
            g.fillGradient(barX, y, barX + fillW, y + BAR_H, top, bottom);
            g.fill(barX, y, barX + fillW, y + 1, 0x60FFFFFF); // catch the light
        }
        // A notch per heart, skipped on very tall bars.
        if (max <= 60) {
            for (int hp = 2; hp < max; hp += 2) {
                // At max 20 and width 176, the notch for 2hp lands at 17.6, rounded to 18. There
                // are nine notches, at 2..18.
                int x = barX + Math.round(barW * hp / max);
                g.fill(x, y + 1, x + 1, y + BAR_H - 1, C_HEART_TICK);
            }
        }

        // Absorption as a strip along the bar's bottom.
        float absorb = creature.getAbsorptionAmount();
        if (absorb > 0) {
            // Absorption wider than max health still stops at the bar's full width.
            g.fill(barX, y + BAR_H - 2, barX + Math.round(barW * Math.min(absorb, max) / max), y + BAR_H,
                    C_ABSORB);
        }

        // Breath, only when it's gone below the creature's full lungs.
        int air = creature.getAirSupply();
        int maxAir = creature.getMaxAirSupply();
        // maxAir > 0 guards the division. Negative air while drowning counts as an empty chip.
        if (air < maxAir && maxAir > 0) {
            int w = Math.round((float) (barW * Math.max(0, air)) / maxAir);
            g.fill(barX, y - 3, barX + w, y - 2, C_AIR);
        }

        int textY = y - 12;
        String numbers = Mth.ceil(health) + " / " + Mth.ceil(max);
        // The name gets the plate width minus the numbers and the gap.
        String name = TextFit.ellipsize(font, creature.getName().getString(), PLATE_W - font.width(numbers) - NAME_GAP);
        g.drawString(font, name, left, textY, C_NAME, true);
        // Right-aligned to the HUD's right edge.
        g.drawString(font, numbers, cx + HALF_W - font.width(numbers), textY, C_NUMBERS, true);
    }

    /** The trail lags behind damage and snaps up on heals; a hit flashes the frame. Frame-rate safe. */
    private static void follow(int id, float health, long now) {
        // dt is capped at 0.1s so one slow frame cannot drop the trail all at once.
        float dt = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // Switching creatures snaps the trail to the new health, with no flash.
        if (trackedId != id) {
            trackedId = id;
            trail = health;
            lastHealth = health;
            trailHeldUntil = 0;
            flashUntil = 0;
            return;
        }
        // Every further drop restarts both the hold and the flash.
        if (health < lastHealth) {
            trailHeldUntil = now + TRAIL_HOLD_MS;
            flashUntil = now + FLASH_MS;
        }
        lastHealth = health;
        // Heals snap the trail up at once.
        if (health >= trail) {
            trail = health;
        } else if (now > trailHeldUntil) {
            // The trail closes TRAIL_RATE times the gap per second, using a 0.5 minimum gap so it
            // finishes. It never goes below health. Example: gap 4 at 16ms gives a step of
            // 4·5·0.016 = 0.32.
            trail = Math.max(health, trail - Math.max(0.5f, trail - health) * TRAIL_RATE * dt);
        }
    }

    /**
     * '.' is left empty, 'o' uses the highlight colour, and any other character uses the given
     * colour.
     */
    private static void heart(GuiGraphics g, int x, int y, int colour) {
        for (int row = 0; row < HEART.length; row++) {
            String line = HEART[row];
            for (int col = 0; col < line.length(); col++) {
                char c = line.charAt(col);
                if (c == '.') continue;
                g.fill(x + col, y + row, x + col + 1, y + row + 1, c == 'o' ? C_HEART_LIT : colour);
            }
        }
    }

    // Hands -------------------------------------------------------------

    private static void hands(GuiGraphics g, Minecraft mc, int cx, int y) {
        Inventory inventory = mc.player.getInventory();
        int x = cx - HALF_W;
        g.fillGradient(x + 1, y + 1, x + PLATE_W - 1, y + PLATE_H - 1, C_PLATE_TOP, C_PLATE_BOT);
        cutFrame(g, x, y, PLATE_W, PLATE_H, C_PLATE_EDGE);
        g.fill(x + 2, y + 1, x + PLATE_W - 2, y + 2, C_PLATE_LIT);
        for (int i = 0; i < SLOTS; i++) {
            int sx = x + 3 + i * SLOT;
            cell(g, sx, y + 3);
            // A vein joining each cell to the next.
            if (i < SLOTS - 1) g.fill(sx + CELL, y + 11, sx + SLOT, y + 13, C_VEIN);
        }
        // The 22px frame starts 2px before each 18px cell. This assumes selected is 0..8.
        selection(g, x + 1 + inventory.selected * SLOT, y + 1);
        for (int i = 0; i < SLOTS; i++) {
            // Items are inset 1px so the 16px icon centres in the 18px cell.
            item(g, mc.font, inventory.items.get(i), x + 4 + i * SLOT, y + 4);
        }

        // The offhand gets its own small plate to the left.
        ItemStack offhand = inventory.offhand.get(0);
        if (!offhand.isEmpty()) {
            // Square offhand plate, with a 5px gap before the main plate (ox = x-29).
            int ox = x - PLATE_H - 5;
            g.fillGradient(ox + 1, y + 1, ox + PLATE_H - 1, y + PLATE_H - 1, C_PLATE_TOP, C_PLATE_BOT);
            cutFrame(g, ox, y, PLATE_H, PLATE_H, C_PLATE_EDGE);
            g.fill(ox + 2, y + 1, ox + PLATE_H - 2, y + 2, C_PLATE_LIT);
            cell(g, ox + 3, y + 3);
            item(g, mc.font, offhand, ox + 4, y + 4);
        }
    }

    /**
     * A dark top row and left column make the cell read as sunk.
     */
    private static void cell(GuiGraphics g, int x, int y) {
        g.fill(x + 1, y + 1, x + CELL - 1, y + CELL - 1, C_CELL);
        g.fill(x + 1, y + 1, x + CELL - 1, y + 2, C_CELL_SHADE);
        g.fill(x + 1, y + 1, x + 2, y + CELL - 1, C_CELL_SHADE);
        cutFrame(g, x, y, CELL, CELL, C_CELL_EDGE);
    }

    /** The breathing amber frame around the selected slot, with a notch on top. */
    private static void selection(GuiGraphics g, int x, int y) {
        // Slow breathing cycle, about 2.4s (2π·380).
        float breath = 0.5f + 0.5f * Mth.sin(Util.getMillis() / 380f);
        int size = 22;
        int edge = alpha(C_AMBER, 0.75f + 0.25f * breath);
        cutFrame(g, x - 1, y - 1, size + 2, size + 2, alpha(C_AMBER, 0.12f + 0.12f * breath));
        cutFrame(g, x, y, size, size, edge);
        cutFrame(g, x + 1, y + 1, size - 2, size - 2, alpha(C_AMBER, 0.35f));
        int mid = x + size / 2;
        // A two-step notch above the frame, 4px wide then 2px wide.
        g.fill(mid - 2, y - 3, mid + 2, y - 2, edge);
        g.fill(mid - 1, y - 2, mid + 1, y - 1, edge);
    }

    private static void item(GuiGraphics g, Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        g.renderItem(stack, x, y);
        g.renderItemDecorations(font, stack, x, y);
    }

    /** Shows the held item's name for a while after it changes, then fades it out. */
    private static void heldName(GuiGraphics g, Minecraft mc, int cx, int y) {
        Inventory inventory = mc.player.getInventory();
        ItemStack held = inventory.getSelected();
        long now = Util.getMillis();
        // The banner triggers again on a slot change or when the item or its components differ.
        if (inventory.selected != lastSlot || !ItemStack.isSameItemSameComponents(held, lastHeld)) {
            lastSlot = inventory.selected;
            lastHeld = held.copy();
            // An empty hand clears the banner at once.
            nameUntil = held.isEmpty() ? 0 : now + NAME_MS;
        }
        float fade = Mth.clamp((nameUntil - now) / (float) NAME_FADE_MS, 0f, 1f);
        // Near-zero fades are skipped rather than drawn faintly.
        if (fade <= 0.03f) return;

        MutableComponent name = Component.empty().append(held.getHoverName())
                .withStyle(held.getRarity().getStyleModifier());
        // Custom-named items show in italic.
        if (held.has(DataComponents.CUSTOM_NAME)) name.withStyle(ChatFormatting.ITALIC);
        int w = mc.font.width(name);
        // Backing box 4px wider than the text on each side.
        g.fill(cx - w / 2 - 4, y - 2, cx + w / 2 + 4, y + 10, alpha(0x0C0507, 0.55f * fade));
        g.drawString(mc.font, name, cx - w / 2, y, alpha(0xFFFFFF, fade), true);
    }

    // Dressed pieces ----------------------------------------------------

    /** A rectangle outline with its four corner pixels cut off. */
    private static void cutFrame(GuiGraphics g, int x, int y, int w, int h, int colour) {
        // Top and bottom rows skip the end columns, and the sides skip the end rows, so the
        // corners stay empty.
        g.fill(x + 1, y, x + w - 1, y + 1, colour);
        g.fill(x + 1, y + h - 1, x + w - 1, y + h, colour);
        g.fill(x, y + 1, x + 1, y + h - 1, colour);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, colour);
    }

    /** ARGB with an alpha multiplier; the alpha never drops below 4. */
    private static int alpha(int rgb, float a) {
        // Minecraft's font renderer draws colours with alpha below 4 as opaque, so the floor keeps
        // faded text faint rather than solid. Any alpha already in rgb is discarded.
        return (Mth.clamp(Math.round(a * 255), 4, 255) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Blends each ARGB channel separately, alpha included. t is expected in 0..1.
     */
    private static int lerp(int from, int to, float t) {
        // The unsigned shift keeps a high alpha byte from going negative.
        int a = Math.round(Mth.lerp(t, from >>> 24, to >>> 24));
        int r = Math.round(Mth.lerp(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF));
        int gr = Math.round(Mth.lerp(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF));
        int b = Math.round(Mth.lerp(t, from & 0xFF, to & 0xFF));
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }
}
