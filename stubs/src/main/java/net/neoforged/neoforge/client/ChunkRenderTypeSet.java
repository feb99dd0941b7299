// Stand-in for NeoForge's net.neoforged.neoforge.client.ChunkRenderTypeSet: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client;

import java.util.Iterator;
import java.util.List;
import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final List<RenderType> types;

    private ChunkRenderTypeSet(List<RenderType> types) {
        this.types = types;
    }

    /**
     * Keeps argument order; NeoForge iterates in chunk layer order and rejects non-chunk render
     * types.
     */
    public static ChunkRenderTypeSet of(RenderType... types) {
        return new ChunkRenderTypeSet(List.of(types));
    }

    public boolean contains(RenderType type) {
        return types.contains(type);
    }

    @Override
    public Iterator<RenderType> iterator() {
        return types.iterator();
    }
}
