// Stand-in for Minecraft's MultiBufferSource: hands out one vertex consumer per RenderType; BufferSource records finished batches.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();
        /** Batches "drawn" so far, in the order endBatch flushed them. */
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return pending.computeIfAbsent(renderType, rt -> new BufferBuilder());
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = pending.remove(renderType);
            if (builder != null && !builder.vertices().isEmpty()) {
                // Only the vertices are recorded; Minecraft uploads and draws the batch at this
                // point.
                drawn.add(new Batch(renderType, builder.vertices()));
            }
        }

        public void endBatch() {
            for (RenderType renderType : new ArrayList<>(pending.keySet())) {
                endBatch(renderType);
            }
        }
    }

    record Batch(RenderType renderType, List<BufferBuilder.Vertex> vertices) {
    }
}
