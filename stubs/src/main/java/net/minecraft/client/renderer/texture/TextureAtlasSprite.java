// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: holds only the members Mycomancy calls (each sprite fills the whole 0..1 atlas).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.ResourceLocation;

/**
 * Each sprite gets a new blank 16 by 16 image, not pixels loaded from the game's resources.
 */
public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final SpriteContents contents;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) {
        this.atlas = atlas;
        this.contents = new SpriteContents(name, new NativeImage(16, 16, true));
    }

    public ResourceLocation atlasLocation() {
        return atlas;
    }

    public SpriteContents contents() {
        return contents;
    }

    public float getU0() {
        return 0;
    }

    public float getU1() {
        return 1;
    }

    public float getV0() {
        return 0;
    }

    public float getV1() {
        return 1;
    }

    public float getU(float u) {
        return getU0() + (getU1() - getU0()) * u;
    }

    public float getV(float v) {
        return getV0() + (getV1() - getV0()) * v;
    }
}
