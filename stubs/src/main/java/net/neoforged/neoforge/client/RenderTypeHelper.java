// Stand-in for NeoForge's net.neoforged.neoforge.client.RenderTypeHelper: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;

public final class RenderTypeHelper {
    private RenderTypeHelper() {
    }

    public static RenderType getMovingBlockRenderType(RenderType chunkRenderType) {
        return chunkRenderType == RenderType.translucent() ? RenderType.translucent() : RenderType.entityCutout(null);
    }
}
