// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: holds only the members Mycomancy calls (every buffer drops its vertices; the batches begun are kept).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashSet;
import java.util.Set;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        /** The batches begun and not yet ended, which the game would draw. */
        public final Set<RenderType> started = new LinkedHashSet<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            started.add(renderType);
            return VertexConsumer.NOOP;
        }

        public void endBatch(RenderType renderType) {
            started.remove(renderType);
        }

    }
}
