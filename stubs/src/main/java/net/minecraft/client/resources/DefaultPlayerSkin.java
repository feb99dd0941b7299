// Stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin: holds only the members Mycomancy calls.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

/**
 * Every UUID gets the same wide skin, whereas the game picks among several defaults.
 */
public class DefaultPlayerSkin {
    private static final ResourceLocation DEFAULT = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
    private static final PlayerSkin WIDE = new PlayerSkin(DEFAULT, null, null, null, PlayerSkin.Model.WIDE, true);

    public static ResourceLocation getDefaultTexture() {
        return DEFAULT;
    }

    public static PlayerSkin get(UUID id) {
        return WIDE;
    }
}
