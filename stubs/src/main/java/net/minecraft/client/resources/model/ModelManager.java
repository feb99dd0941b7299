// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager: holds only the members Mycomancy calls (no model files are loaded: every model is empty).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private BakedModel missing;

    public TextureAtlas getAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    public BakedModel getMissingModel() {
        if (missing == null) missing = BakedModel.missing(getAtlas(BLOCK_ATLAS).getSprite(ResourceLocation.withDefaultNamespace("missingno")));
        return missing;
    }
}
