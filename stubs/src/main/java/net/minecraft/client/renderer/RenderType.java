// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: holds only the members Mycomancy calls (a named key, one per name and texture).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        String key = texture == null ? name : name + "[" + texture + "]";
        // Only a cached name: the same name and texture give the same object, with none of the
        // game's drawing state.
        return TYPES.computeIfAbsent(key, RenderType::new);
    }

    public static RenderType solid() {
        return of("solid", null);
    }

    public static RenderType translucent() {
        return of("translucent", null);
    }

    public static RenderType debugQuads() {
        return of("debug_quads", null);
    }

    public static RenderType guiOverlay() {
        return of("gui_overlay", null);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return of("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return of("entity_translucent", texture);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return of("entity_translucent_emissive", texture);
    }

    @Override
    public String toString() {
        // The texture is left out, so variants of one type print alike.
        return name;
    }
}
