// Stand-in for Minecraft's ModelPart: a posed node (offset in pixels, rotation in radians) with boxes and named children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /**
     * Unlike the game's ModelPart, this stub has no xScale, yScale or zScale, so it only
     * translates and rotates and never scales the pose.
     */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0f, y / 16.0f, z / 16.0f);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    /** Writes this part's boxes and then its children; color is packed ARGB. */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normalMatrix = poseStack.last().normal();
        int a = color >>> 24, r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        for (Cube cube : cubes) {
            for (Face face : cube.faces) {
                Vector3f n = normalMatrix.transform(new Vector3f(face.normal));
                for (int i = 0; i < 4; i++) {
                    float[] p = face.corners[i];
                    buffer.addVertex(pose, p[0] / 16.0f, p[1] / 16.0f, p[2] / 16.0f)
                            .setColor(r, g, b, a)
                            .setUv(face.uvs[i][0], face.uvs[i][1])
                            .setOverlay(packedOverlay)
                            .setLight(packedLight)
                            .setNormal(n.x, n.y, n.z);
                }
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    /** A box in pixels, unwrapped onto the texture from (texU, texV) in the usual box layout. */
    public static final class Cube {
        private final List<Face> faces = new ArrayList<>();

        /**
         * Unlike the game's Cube, this box has no inflation, no mirroring and no per-face
         * visibility, so all six faces are always written at the exact given size.
         */
        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                    int textureWidth, int textureHeight) {
            float x1 = x + width, y1 = y + height, z1 = z + depth;
            float u = texU, v = texV, w = width, h = height, d = depth;
            float tw = textureWidth, th = textureHeight;
            faces.add(new Face(new float[][] {{x, y, z}, {x1, y, z}, {x1, y, z1}, {x, y, z1}},
                    u + d, v, u + d + w, v + d, tw, th, 0, -1, 0));
            faces.add(new Face(new float[][] {{x, y1, z}, {x1, y1, z}, {x1, y1, z1}, {x, y1, z1}},
                    u + d + w, v, u + d + 2 * w, v + d, tw, th, 0, 1, 0));
            faces.add(new Face(new float[][] {{x, y, z1}, {x, y, z}, {x, y1, z}, {x, y1, z1}},
                    u, v + d, u + d, v + d + h, tw, th, -1, 0, 0));
            faces.add(new Face(new float[][] {{x, y, z}, {x1, y, z}, {x1, y1, z}, {x, y1, z}},
                    u + d, v + d, u + d + w, v + d + h, tw, th, 0, 0, -1));
            faces.add(new Face(new float[][] {{x1, y, z}, {x1, y, z1}, {x1, y1, z1}, {x1, y1, z}},
                    u + d + w, v + d, u + 2 * d + w, v + d + h, tw, th, 1, 0, 0));
            faces.add(new Face(new float[][] {{x1, y, z1}, {x, y, z1}, {x, y1, z1}, {x1, y1, z1}},
                    u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h, tw, th, 0, 0, 1));
        }
    }

    /** One quad: corners in pixels, matching texture coordinates (0..1), and its normal. */
    private static final class Face {
        final float[][] corners;
        final float[][] uvs;
        final Vector3f normal;

        Face(float[][] corners, float u0, float v0, float u1, float v1, float texWidth, float texHeight,
             float nx, float ny, float nz) {
            this.corners = corners;
            u0 /= texWidth;
            u1 /= texWidth;
            v0 /= texHeight;
            v1 /= texHeight;
            this.uvs = new float[][] {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
            this.normal = new Vector3f(nx, ny, nz);
        }
    }
}
