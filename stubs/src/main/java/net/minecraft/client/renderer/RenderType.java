// Stand-in for Minecraft's RenderType: a named vertex format + state combination used as a batch key.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;
    private final CompositeState state;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                         boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        super(name);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
        this.state = state;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /** One instance per texture, so batches for the same texture share a buffer. */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        // Entries are keyed on the texture alone, and only the texture and no-cull state are set;
        // Minecraft's version also sets a shader, lightmap and overlay.
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, tex -> create("entity_cutout_no_cull",
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, false,
                CompositeState.builder()
                        .setTextureState(new TextureStateShard(tex, false, false))
                        .setCullState(NO_CULL)
                        .createCompositeState(true)));
    }

    public static final class CompositeState {
        final ShaderStateShard shader;
        final TextureStateShard texture;
        final TransparencyStateShard transparency;
        final CullStateShard cull;
        final DepthTestStateShard depthTest;
        final WriteMaskStateShard writeMask;
        final boolean outline;

        private CompositeState(Builder b, boolean outline) {
            this.shader = b.shader;
            this.texture = b.texture;
            this.transparency = b.transparency;
            this.cull = b.cull;
            this.depthTest = b.depthTest;
            this.writeMask = b.writeMask;
            this.outline = outline;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * Shards that are never set stay null here, while Minecraft's builder starts each one
             * at a default, such as culling on.
             */
            private ShaderStateShard shader;
            private TextureStateShard texture;
            private TransparencyStateShard transparency;
            private CullStateShard cull;
            private DepthTestStateShard depthTest;
            private WriteMaskStateShard writeMask;

            public Builder setShaderState(ShaderStateShard shader) {
                this.shader = shader;
                return this;
            }

            public Builder setTextureState(TextureStateShard texture) {
                this.texture = texture;
                return this;
            }

            public Builder setTransparencyState(TransparencyStateShard transparency) {
                this.transparency = transparency;
                return this;
            }

            public Builder setCullState(CullStateShard cull) {
                this.cull = cull;
                return this;
            }

            public Builder setDepthTestState(DepthTestStateShard depthTest) {
                this.depthTest = depthTest;
                return this;
            }

            public Builder setWriteMaskState(WriteMaskStateShard writeMask) {
                this.writeMask = writeMask;
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
