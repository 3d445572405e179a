// Stand-in for Blaze3D's RenderSystem: keeps the render state values the mod sets and reads; there is no GPU.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static float shaderFogStart = 0.0f;
    private static float shaderFogEnd = 1.0f;
    private static boolean depthMask = true;
    private static boolean blend;
    private static boolean defaultBlendFunc;

    private RenderSystem() {
    }

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }

    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }

    public static void depthMask(boolean write) {
        depthMask = write;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTextures[unit] = texture;
    }

    public static void enableBlend() {
        blend = true;
    }

    /** Standard alpha blending (source alpha, one minus source alpha). */
    public static void defaultBlendFunc() {
        defaultBlendFunc = true;
    }
}
