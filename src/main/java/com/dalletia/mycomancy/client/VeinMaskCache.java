package com.dalletia.mycomancy.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * Cuts a creature's own skin shape out of an overlay texture.
 *
 * <p>Each overlay pixel keeps its colour, but its alpha is multiplied by the skin's alpha
 * at the same spot, so the overlay only shows where the skin does. Cached per
 * overlay×skin until a resource reload; falls back to the plain overlay on any read
 * failure.
 *
 * <p>{@link #veinsFor} masks the mod's own vein strands. {@link #masked} accepts any
 * texture as the overlay.
 */
public final class VeinMaskCache implements ResourceManagerReloadListener {
    public static final VeinMaskCache INSTANCE = new VeinMaskCache();

    private record Key(ResourceLocation overlay, ResourceLocation skin) {}

    private final Map<Key, ResourceLocation> masked = new HashMap<>();

    private VeinMaskCache() {
    }

    /** The masked vein strands for {@code skin}, or the unmasked vein texture on failure. */
    public ResourceLocation veinsFor(ResourceLocation skin) {
        return masked(MyceliumVeinLayer.VEIN_TEXTURE, skin);
    }

    /**
     * {@code overlay} cut down to {@code skin}'s shape, or {@code overlay} unchanged on
     * failure. {@code skin} should be the texture the creature's own model samples.
     */
    public ResourceLocation masked(ResourceLocation overlay, ResourceLocation skin) {
        // Failed bakes are cached too, as the overlay itself, so a missing or unreadable texture
        // is not reread every frame; it is retried only after a reload clears the map.
        return masked.computeIfAbsent(new Key(overlay, skin), VeinMaskCache::bake);
    }

    private static ResourceLocation bake(Key key) {
        ResourceManager resources = Minecraft.getInstance().getResourceManager();
        try (NativeImage skinImage = read(resources, key.skin());
             NativeImage veinImage = read(resources, key.overlay())) {
            NativeImage clipped = new NativeImage(skinImage.getWidth(), skinImage.getHeight(), false);
            for (int y = 0; y < skinImage.getHeight(); y++) {
                for (int x = 0; x < skinImage.getWidth(); x++) {
                    // The overlay is stretched to the skin's size by nearest-pixel lookup with
                    // truncating division. For example, a 32-wide overlay on a 64-wide skin reads
                    // overlay x 5 for skin x 10 and x 11.
                    int vein = veinImage.getPixelRGBA(
                            x * veinImage.getWidth() / skinImage.getWidth(),
                            y * veinImage.getHeight() / skinImage.getHeight());
                    // Multiplying the two alphas keeps the result within 0..255. Vein 255 over
                    // skin 128 gives 128, and any spot where the skin is fully clear gives 0.
                    int alpha = alpha(vein) * alpha(skinImage.getPixelRGBA(x, y)) / 255;
                    clipped.setPixelRGBA(x, y, (vein & 0x00FFFFFF) | (alpha << 24)); // ABGR
                }
            }
            // The id is unique per overlay×skin pair. For example, overlay
            // "textures/entity/veins.png" with skin "minecraft:textures/a.png" becomes
            // "mycomancy:masked/entity/veins/minecraft/textures/a.png".
            String overlay = key.overlay().getPath().replace("textures/", "").replace(".png", "");
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("mycomancy",
                    "masked/" + overlay + "/" + key.skin().getNamespace() + "/" + key.skin().getPath());
            Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(clipped));
            return id;
        } catch (IOException e) {
            return key.overlay();
        }
    }

    private static NativeImage read(ResourceManager resources, ResourceLocation texture) throws IOException {
        try (InputStream stream = resources.open(texture)) {
            return NativeImage.read(stream);
        }
    }

    /**
     * The unsigned shift yields 0..255 even when the top bit is set.
     */
    private static int alpha(int abgr) {
        return abgr >>> 24;
    }

    @Override
    public void onResourceManagerReload(ResourceManager resources) {
        masked.forEach((key, id) -> {
            // Entries that fell back hold the overlay's own id, which this cache never registered,
            // so those are not released.
            if (!id.equals(key.overlay())) Minecraft.getInstance().getTextureManager().release(id);
        });
        masked.clear();
    }
}
