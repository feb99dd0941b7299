/*
 * Hooks the client into NeoForge's client registration events; each handler runs when its event
 * fires and hands the game a factory or callback. The item-decoration handler ties the four armor
 * pieces and woven weave items to renderFungalGlint. On each draw that asks getMask for a cached
 * 16×16 opacity grid of the item's sprite, which buildMask reads from the sprite's original image
 * on first use. The glow strength comes from wall-clock time, so every decorated item pulses in
 * step.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.client.guidebook.GuidebookLoader;
import com.dalletia.mycomancy.client.particle.HyphalPulseParticle;
import com.dalletia.mycomancy.client.particle.IchorDropParticle;
import com.dalletia.mycomancy.client.particle.SporeMoteParticle;
import com.dalletia.mycomancy.client.particle.TrapMarkerParticle;
import com.dalletia.mycomancy.client.screen.ArmorSocketScreen;
import com.dalletia.mycomancy.client.screen.BloomNodeScreen;
import com.dalletia.mycomancy.client.screen.ThrallHandsScreen;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.WeaveItem;
import com.dalletia.mycomancy.menu.ModMenuTypes;
import com.dalletia.mycomancy.particle.ModParticles;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Client-side registration: reload listeners, GUI layers, menu screens, particles and item decorations. */
@EventBusSubscriber(modid = "mycomancy", value = Dist.CLIENT)
public class ClientModEvents {
    // decodes each item's sprite once into a 16×16 silhouette; cached per item ID.
    private static final Map<String, boolean[][]> maskCache = new HashMap<>();

    /** The guidebook reloads along with client resources. */
    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // The listener waits at the barrier until every listener's preparation is done, then runs
        // GuidebookLoader.reload on the game executor; nothing runs in the background preparation
        // stage.
        event.registerReloadListener((barrier, rm, prepProfiler, reloadProfiler, bg, gameExecutor) ->
                barrier.wait(null).thenRunAsync(() -> GuidebookLoader.reload(rm), gameExecutor));
    }

    /** the possession HUD, drawn above the hotbar. */
    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Registered above HOTBAR, the possession HUD is drawn after the hotbar and so on top of
        // it.
        event.registerAbove(VanillaGuiLayers.HOTBAR, PossessionHud.LAYER, PossessionHud::render);
    }

    /** binds each menu type to its screen. */
    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.ARMOR_SOCKET.get(), (menu, inv, title) -> new ArmorSocketScreen(menu, inv, title));
        event.register(ModMenuTypes.THRALL_HANDS.get(), (menu, inv, title) -> new ThrallHandsScreen(menu, inv, title));
        event.register(ModMenuTypes.BLOOM_NODE.get(), (menu, inv, title) -> new BloomNodeScreen(menu, inv, title));
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.ICHOR_DROP.get(), IchorDropParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SPORE_DRIFT.get(), SporeMoteParticle.SporeDrift::new);
        event.registerSpriteSet(ModParticles.HYPHAL_PULSE.get(), HyphalPulseParticle.Provider::new);
        event.registerSpriteSet(ModParticles.CORRUPTION.get(), SporeMoteParticle.Corruption::new);
        event.registerSpriteSet(ModParticles.TRAP_MARKER.get(), TrapMarkerParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerItemDecorations(RegisterItemDecorationsEvent event) {
        event.register(ModItems.WOOD_FUNGAL_HELMET.get(), ClientModEvents::renderFungalGlint);
        event.register(ModItems.WOOD_FUNGAL_CHESTPLATE.get(), ClientModEvents::renderFungalGlint);
        event.register(ModItems.WOOD_FUNGAL_LEGGINGS.get(), ClientModEvents::renderFungalGlint);
        event.register(ModItems.WOOD_FUNGAL_BOOTS.get(), ClientModEvents::renderFungalGlint);
        // The && lets a weave stack get the glint only while WeaveItem.isWoven holds; otherwise
        // the result is false and nothing is drawn.
        event.register(ModItems.WEAVE.get(), (g, font, stack, x, y) -> WeaveItem.isWoven(stack) && renderFungalGlint(g, font, stack, x, y));
    }

    /**
     * Draws a pulsing amber glow around the item's sprite silhouette: a bright ring one pixel outside the
     * opaque pixels and a fainter ring two pixels beyond that. Without a mask, a plain square glow is drawn
     * around the slot instead.
     */
    private static boolean renderFungalGlint(GuiGraphics g, Font font, ItemStack stack, int x, int y) {
        // pulse swings between 0 and 1 over a 3600 ms period: at 900 ms sin(π/2) gives 1.0, and at
        // 2700 ms sin(3π/2) gives 0.
        float pulse = (float) (Math.sin((System.currentTimeMillis() / 1800.0) * Math.PI) * 0.5 + 0.5);
        boolean[][] mask = getMask(stack);
        if (mask == null) {
            // no mask: square glow around the slot, scaled by the pulse
            int a1 = (int) (48 + pulse * 48);
            // a1 spans 48 to 96; at pulse 0.5 it is 72, giving the inner square alpha 36 and the
            // outer square 18.
            int a2 = a1 / 2;
            // The alpha is shifted into the top byte of the packed ARGB color; the second fill is
            // one pixel larger on every side and overlaps the first.
            g.fill(RenderType.guiOverlay(), x - 1, y - 1, x + 17, y + 17, (a2 << 24) | 0xAA6622);
            g.fill(RenderType.guiOverlay(), x - 2, y - 2, x + 18, y + 18, ((a2 / 2) << 24) | 0xAA6622);
            return false;
        }
        // At pulse 1 the inner alpha is 80 and the outer 80 / 3 = 26, with the remainder dropped.
        int ai = (int) (40 + pulse * 40);  // inner ring alpha
        int ao = ai / 3;                   // outer ring = inner at 33%
        // left/right rings: just outside the first and last opaque pixel of each row
        for (int v = 0; v < 16; v++) {
            // lo starts past the last column and hi before the first, so a row with no opaque
            // pixel keeps lo > hi and is skipped.
            int lo = 16, hi = -1;
            for (int o = 0; o < 16; o++) if (mask[v][o]) { lo = Math.min(lo, o); hi = Math.max(hi, o); }
            if (lo > hi) continue;
            // For a row opaque from column 4 to 11, the inner ring lands on columns 3 and 12 and
            // the two-pixel outer bands on 1–2 and 13–14; near the sprite edge these reach outside
            // the 16-pixel slot.
            g.fill(RenderType.guiOverlay(), x + lo - 1, y + v, x + lo, y + v + 1, (ai << 24) | 0xAA6622);
            g.fill(RenderType.guiOverlay(), x + lo - 3, y + v, x + lo - 1, y + v + 1, (ao << 24) | 0xAA6622);
            g.fill(RenderType.guiOverlay(), x + hi + 1, y + v, x + hi + 2, y + v + 1, (ai << 24) | 0xAA6622);
            g.fill(RenderType.guiOverlay(), x + hi + 2, y + v, x + hi + 4, y + v + 1, (ao << 24) | 0xAA6622);
        }

        // top/bottom rings: just outside the first and last opaque pixel of each column
        for (int o = 0; o < 16; o++) {
            // Same scan as the rows with v and o swapped, adding the rings above and below the
            // silhouette; a pixel hit by both passes gets its glow twice.
            int lo = 16, hi = -1;
            for (int v = 0; v < 16; v++) if (mask[v][o]) { lo = Math.min(lo, v); hi = Math.max(hi, v); }
            if (lo > hi) continue;
            g.fill(RenderType.guiOverlay(), x + o, y + lo - 1, x + o + 1, y + lo, (ai << 24) | 0xAA6622);
            g.fill(RenderType.guiOverlay(), x + o, y + lo - 3, x + o + 1, y + lo - 1, (ao << 24) | 0xAA6622);
            g.fill(RenderType.guiOverlay(), x + o, y + hi + 1, x + o + 1, y + hi + 2, (ai << 24) | 0xAA6622);
            g.fill(RenderType.guiOverlay(), x + o, y + hi + 2, x + o + 1, y + hi + 4, (ao << 24) | 0xAA6622);
        }
        return false;
    }

    /** the item's sprite as an opacity mask, cached per item; null if the sprite couldn't be read. */
    private static boolean[][] getMask(ItemStack stack) {
        // Keyed by registry ID, so all stacks of one item share a mask whatever their data.
        String key = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        // computeIfAbsent stores no null result, so an item whose sprite failed to read goes back
        // through buildMask on every call.
        return maskCache.computeIfAbsent(key, k -> buildMask(stack));
    }

    private static boolean[][] buildMask(ItemStack stack) {
        try {
            Minecraft mc = Minecraft.getInstance();
            // The model is resolved with no level or entity and seed 0, and its particle icon is
            // used as the item's sprite.
            BakedModel model = mc.getItemRenderer().getModel(stack, null, null, 0);
            NativeImage img = model.getParticleIcon(ModelData.EMPTY).contents().getOriginalImage();
            boolean[][] mask = new boolean[16][16];
            // Only the top-left 16×16 pixels are read; a smaller image leaves the rest of the mask
            // false and a larger one is cut off.
            for (int v = 0; v < Math.min(16, img.getHeight()); v++) {
                for (int o = 0; o < Math.min(16, img.getWidth()); o++) {
                    // A pixel counts as opaque when its top byte, the alpha, exceeds 10, so nearly
                    // transparent edge pixels get no ring.
                    mask[v][o] = ((img.getPixelRGBA(o, v) >> 24) & 0xff) > 10;
                }
            }
            return mask;
        } catch (Exception e) {
            // Any exception while finding the model or reading the image yields null, which
            // renderFungalGlint answers with the plain square glow.
            return null;
        }
    }
}
