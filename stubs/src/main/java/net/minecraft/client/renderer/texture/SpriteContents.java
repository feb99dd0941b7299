// Stand-in for Minecraft's net.minecraft.client.renderer.texture.SpriteContents: holds only the members Mycomancy calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds one fixed image, whereas the game's contents can also animate.
 */
public class SpriteContents {
    private final ResourceLocation name;
    private final NativeImage image;

    public SpriteContents(ResourceLocation name, NativeImage image) {
        this.name = name;
        this.image = image;
    }

    public ResourceLocation name() {
        return name;
    }

    public NativeImage getOriginalImage() {
        return image;
    }
}
