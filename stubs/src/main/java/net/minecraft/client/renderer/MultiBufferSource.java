// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: holds only the members Mycomancy calls (every buffer drops its vertices).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return VertexConsumer.NOOP;
        }

        public void endBatch(RenderType renderType) {
        }

    }
}
