/*
 * Draws camera-facing billboard quads for visuals that FarVisProjection reports as past the far
 * plane: glares for missiles and animated smoke puffs for explosions. Once per frame, after
 * particles, onRenderLevelStage reads the camera state once and passes it to renderFarGlares and
 * then renderFarExplosions. Glares come from three sources in a fixed order: loaded
 * ModularMissileEntity instances, then GhostMissileStore ghosts, then FlareTailoffTracker
 * tail-offs. The shared SEEN set of ids keeps a later source from drawing an id that an earlier
 * one already handled. Each quad is placed at a position from FarVisProjection.project, sized and
 * faded by distance, and flushed at once with fog pushed out and depth writes off.
 */
package com.pelbeto.modularordinancelite.client.farvis;

import com.pelbeto.modularordinancelite.client.ghost.FlareTailoffTracker;
import com.pelbeto.modularordinancelite.client.ghost.GhostFlareRenderHook;
import com.pelbeto.modularordinancelite.client.ghost.GhostMissileStore;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.List;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Draws distant visuals in the beyond-the-far-plane zone:
 * <ul>
 *   <li>Flare/missile glares for live entities, synced ghosts and active tail-offs.</li>
 *   <li>Animated smoke puffs for far explosions.</li>
 * </ul>
 *
 * A manual billboard quad is emitted into a custom additive render type so the
 * glare texture's black padding composites as transparent.
 */
@EventBusSubscriber(modid = "modularordinancelite", value = Dist.CLIENT)
public final class FarVisualRenderer {

    private static final ResourceLocation FLARE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "modularordinancelite", "textures/entity/rocket_flare.png");

    /**
     * Util.memoize caches one RenderType per texture, so the type is built once and reused every
     * frame. Glares only ever pass FLARE_TEXTURE, so this cache holds a single entry.
     */
    private static final Function<ResourceLocation, RenderType> ADDITIVE_RT =
            Util.memoize(FarVisualRenderer::createAdditiveRenderType);
    /**
     * Keyed by smoke frame texture, so this cache holds at most one entry per explosion frame.
     */
    private static final Function<ResourceLocation, RenderType> SMOKE_RT =
            Util.memoize(FarVisualRenderer::createSmokeRenderType);

    // At 500 blocks or closer a glare uses the base size and peak alpha;
    // farther positions get smaller and dimmer.
    private static final float GLARE_REFERENCE_DISTANCE = 500f;
    private static final float GLARE_BASE_HALF_SIZE = 1.5f;
    private static final float GLARE_MIN_HALF_SIZE = 0.4f;
    private static final float GLARE_MAX_HALF_SIZE = 4.0f;
    private static final int GLARE_REFERENCE_PEAK_ALPHA = 180;
    private static final int GLARE_MIN_PEAK_ALPHA = 60;

    /**
     * Must match the number of explosion_smoke_N textures, because frame indices run from 0 to
     * this count minus one.
     */
    private static final int EXPLOSION_SMOKE_FRAME_COUNT = 11;
    private static final ResourceLocation[] EXPLOSION_SMOKE_FRAMES = buildExplosionFrames();
    /**
     * The puff size and its clamp bounds are all multiplied by the perspective scale in
     * renderFarExplosions, so these are values at a perspective scale of 1.
     */
    private static final float EXPLOSION_SMOKE_BASE_HALF_SIZE = 4.0f;
    private static final float EXPLOSION_MIN_HALF_SIZE = 0.35f;
    private static final float EXPLOSION_MAX_HALF_SIZE = 24.0f;

    /**
     * Builds the paths explosion_smoke_0 through explosion_smoke_10, indexed by frame number.
     */
    private static ResourceLocation[] buildExplosionFrames() {
        ResourceLocation[] arr = new ResourceLocation[EXPLOSION_SMOKE_FRAME_COUNT];
        for (int i = 0; i < EXPLOSION_SMOKE_FRAME_COUNT; i++) {
            arr[i] = ResourceLocation.fromNamespaceAndPath(
                    "modularordinancelite", "textures/particle/explosion_smoke_" + i + ".png");
        }
        return arr;
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private FarVisualRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for every render stage, and drawing happens only after particles.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // With no world loaded there is nothing to draw.
        if (level == null) return;

        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 camPos = camera.getPosition();
        // A copy of the camera rotation, shared by every billboard drawn this frame so each quad
        // faces the camera.
        Quaternionf cameraRotation = new Quaternionf(camera.rotation());
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();

        // Glares get the partial tick so tail-off intensity can be interpolated between ticks.
        // Explosions age by whole ticks from FarExplosionStore.
        renderFarGlares(level, camPos, cameraRotation, poseStack, buffer,
                event.getPartialTick().getGameTimeDeltaPartialTick(false));
        renderFarExplosions(level, camPos, cameraRotation, poseStack, buffer);
    }

    // -- Glares -- //

    private static final IntOpenHashSet SEEN = new IntOpenHashSet();

    private static void renderFarGlares(ClientLevel level, Vec3 camPos, Quaternionf cameraRotation,
                                        PoseStack poseStack, MultiBufferSource.BufferSource buffer,
                                        float partialTick) {
        // SEEN is static and reused across frames, so it must be cleared first or last frame's ids
        // would suppress this frame's glares.
        SEEN.clear();

        // Live entities run first, so their ids win over ghost and tail-off entries with the same
        // id.
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof ModularMissileEntity missile) {
                int id = missile.getId();
                // An id that fails any check before the draw is not added to SEEN, so a ghost or
                // tail-off with that id can still be drawn. An id that reaches tryDrawFarGlare is
                // added even if line of sight then blocks the draw.
                if (GhostFlareRenderHook.suppressGlareUnderwater(missile)) continue;
                boolean thrusting = missile.isThrustingForRender();
                if (!FlareTailoffTracker.shouldRender(id, thrusting)) continue;
                float intensity = FlareTailoffTracker.intensity(id, thrusting, partialTick);
                if (intensity <= 0f) continue;
                Vec3 world = missile.position();
                if (!FarVisProjection.isPastFarPlane(world, camPos)) continue;
                tryDrawFarGlare(level, poseStack, buffer, cameraRotation, camPos, world, intensity);
                SEEN.add(id);
            }
        }

        // Ghost entries whose id was already handled by a live entity are skipped.
        GhostMissileStore.forEachVisibleGhost((id, x, y, z, vx, vy, vz, thrusting, flareTailoff) -> {
            if (SEEN.contains(id)) return;
            if (GhostFlareRenderHook.suppressGlareUnderwater(level, x, y, z)) return;
            if (!FlareTailoffTracker.shouldRender(id, thrusting)) return;
            float intensity = FlareTailoffTracker.intensity(id, thrusting, partialTick);
            if (intensity <= 0f) return;
            Vec3 world = new Vec3(x, y, z);
            if (!FarVisProjection.isPastFarPlane(world, camPos)) return;
            tryDrawFarGlare(level, poseStack, buffer, cameraRotation, camPos, world, intensity);
            SEEN.add(id);
        });

        // Tail-offs supply their own intensity, so only the underwater, far-plane and
        // line-of-sight checks apply here.
        FlareTailoffTracker.forEachActiveTailoff(partialTick, (id,
                                                               x, y, z,
                                                               dx, dy, dz,
                                                               tailOffset, intensity) -> {
            if (SEEN.contains(id)) return;
            if (GhostFlareRenderHook.suppressGlareUnderwater(level, x, y, z)) return;
            Vec3 world = new Vec3(x, y, z);
            if (!FarVisProjection.isPastFarPlane(world, camPos)) return;
            tryDrawFarGlare(level, poseStack, buffer, cameraRotation, camPos, world, intensity);
            SEEN.add(id);
        });
    }

    // -- Explosions -- //

    private static void renderFarExplosions(ClientLevel level, Vec3 camPos, Quaternionf cameraRotation,
                                            PoseStack poseStack, MultiBufferSource.BufferSource buffer) {
        List<FarExplosionStore.FarExplosion> active = FarExplosionStore.active();
        if (active.isEmpty()) return;

        // The current tick is passed to normalizedAge for every explosion in this pass.
        int now = FarExplosionStore.currentTick();
        for (FarExplosionStore.FarExplosion ex : active) {
            Vec3 world = new Vec3(ex.x, ex.y, ex.z);
            // An explosion is drawn only when it is past the far plane and not blocked by terrain,
            // because the smoke render type has no depth test.
            if (!FarVisProjection.isPastFarPlane(world, camPos)
                    || !ClientLosRaycaster.hasLineOfSight(level, camPos, world)) continue;

            // The formulas below treat age as running from 0 at spawn to 1 at end of life.
            float age = ex.normalizedAge(now);
            Vec3 projected = FarVisProjection.project(world, camPos);
            float perspectiveScale = FarVisProjection.perspectiveScale(world, camPos);
            // Bigger explosions grow with the square root of their power. Power 4 gives 2 × 0.55 =
            // 1.1, and any power of 1 or less gives 0.55.
            float powerScale = (float) (Math.sqrt(Math.max(1f, ex.power)) * 0.55f);

            // The frames play over the first 45% of the age and then hold the last one. At age
            // 0.2, animT is 0.444 and the frame is 4. At age 0.45 or more, (int)(1 × 11) = 11
            // clamps to frame 10.
            float animT = Math.min(1f, age / 0.45f);
            int frameIndex = Mth.clamp((int) (animT * EXPLOSION_SMOKE_FRAME_COUNT), 0, EXPLOSION_SMOKE_FRAME_COUNT - 1);
            // The puff grows linearly from 0.55× at spawn to 1.4× at age 1.
            float ageScale = 0.55f + age * 0.85f;
            float smokeSize = EXPLOSION_SMOKE_BASE_HALF_SIZE * powerScale * perspectiveScale * ageScale;
            // Clamp the puff size to a range scaled by perspective.
            float minSize = EXPLOSION_MIN_HALF_SIZE * perspectiveScale;
            float maxSize = EXPLOSION_MAX_HALF_SIZE * perspectiveScale;
            smokeSize = Mth.clamp(smokeSize, minSize, maxSize);

            // Fades in over the first 8% of the age and then fades out linearly, and both branches
            // give 1 at age 0.08. At age 0.04 the alpha is 0.5; at age 0.5 it is 0.5 / 0.92 ≈
            // 0.543.
            float smokeAlpha = age < 0.08f ? (age / 0.08f) : (1f - age) / 0.92f;
            // Dim with perspective scale, never below 45% of the age-based alpha.
            smokeAlpha *= Mth.clamp(0.55f + perspectiveScale * 0.75f, 0.45f, 1f);
            // Peak opacity is 200 of 255. For example, an age alpha of 0.5 with a perspective
            // factor of 1 gives 100. When the value rounds to 0 near the end of life, the puff is
            // skipped.
            int smokeAlphaI = Mth.clamp(Math.round(200f * smokeAlpha), 0, 255);
            if (smokeAlphaI <= 0) continue;
            drawSmokeBillboard(poseStack, buffer, EXPLOSION_SMOKE_FRAMES[frameIndex],
                    cameraRotation, camPos, projected, smokeSize, smokeAlphaI);
        }
    }

    // -- Draw helpers -- //

    private static void tryDrawFarGlare(ClientLevel level, PoseStack poseStack, MultiBufferSource.BufferSource buffer,
                                        Quaternionf cameraRotation, Vec3 camPos, Vec3 world, float intensity) {
        // The render types skip depth testing, so this raycast is the only thing that hides a
        // glare behind terrain.
        if (!ClientLosRaycaster.hasLineOfSight(level, camPos, world)) return;

        // Smooth distance-based fade.
        double realDist = world.distanceTo(camPos);
        // The Math.max(1.0, …) guard avoids dividing by zero when the camera sits on the glare. At
        // 1000 blocks the factor is 0.5, giving a half-size of 0.75 and a peak alpha of 90. At
        // 2000 blocks the factor is 0.25, so 0.375 clamps up to 0.4 and 45 rises to 60.
        float distanceFactor = (float) Math.min(1.0, GLARE_REFERENCE_DISTANCE / Math.max(1.0, realDist));
        float halfSize = Mth.clamp(GLARE_BASE_HALF_SIZE * distanceFactor, GLARE_MIN_HALF_SIZE, GLARE_MAX_HALF_SIZE);
        int peakAlpha = Math.max(GLARE_MIN_PEAK_ALPHA, Math.round(GLARE_REFERENCE_PEAK_ALPHA * distanceFactor));

        Vec3 projected = FarVisProjection.project(world, camPos);
        // A warm white tint is applied. The final alpha is the peak scaled by intensity, e.g. 90 ×
        // 0.5 = 45.
        drawAdditiveBillboard(poseStack, buffer, FLARE_TEXTURE, cameraRotation, camPos, projected,
                halfSize, 230, 210, 185, Math.round(peakAlpha * intensity));
    }

    private static void drawAdditiveBillboard(PoseStack poseStack, MultiBufferSource.BufferSource buffer,
                                              ResourceLocation texture, Quaternionf cameraRotation,
                                              Vec3 camPos, Vec3 worldPos, float halfSize,
                                              int r, int g, int b, int alpha) {
        // Zero or negative alpha returns before any render state is changed.
        if (alpha <= 0) return;

        RenderType rt = ADDITIVE_RT.apply(texture);
        VertexConsumer vc = buffer.getBuffer(rt);

        // The fog range is saved so the finally block can restore it. Pushing both fog ends to
        // Float.MAX_VALUE keeps fog from swallowing these distant quads.
        float prevStart = RenderSystem.getShaderFogStart();
        float prevEnd   = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
        RenderSystem.setShaderFogEnd(Float.MAX_VALUE);
        // The finally block always sets the depth mask back to true, not to its earlier value,
        // even if drawing throws.
        RenderSystem.depthMask(false);
        try {
            poseStack.pushPose();
            // Positions are taken relative to the camera, and applying the camera rotation turns
            // the quad to face the viewer.
            poseStack.translate(worldPos.x - camPos.x, worldPos.y - camPos.y, worldPos.z - camPos.z);
            poseStack.mulPose(cameraRotation);
            Matrix4f m = poseStack.last().pose();
            emitQuad(vc, m, halfSize, r, g, b, alpha);
            poseStack.popPose();
            // Flushing here draws the quad while the fog and depth overrides are still in effect.
            // If the batch were deferred, it would draw later under the restored state.
            buffer.endBatch(rt);
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.setShaderFogStart(prevStart);
            RenderSystem.setShaderFogEnd(prevEnd);
        }
    }

    /**
     * Works the same way as drawAdditiveBillboard, but with an untinted white colour and the
     * translucent smoke render type.
     */
    private static void drawSmokeBillboard(PoseStack poseStack, MultiBufferSource.BufferSource buffer,
                                           ResourceLocation texture, Quaternionf cameraRotation,
                                           Vec3 camPos, Vec3 worldPos, float halfSize, int alpha) {
        if (alpha <= 0) return;

        RenderType rt = SMOKE_RT.apply(texture);
        VertexConsumer vc = buffer.getBuffer(rt);

        float prevStart = RenderSystem.getShaderFogStart();
        float prevEnd   = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
        RenderSystem.setShaderFogEnd(Float.MAX_VALUE);
        RenderSystem.depthMask(false);
        try {
            poseStack.pushPose();
            poseStack.translate(worldPos.x - camPos.x, worldPos.y - camPos.y, worldPos.z - camPos.z);
            poseStack.mulPose(cameraRotation);
            Matrix4f m = poseStack.last().pose();
            emitQuad(vc, m, halfSize, 255, 255, 255, alpha);
            poseStack.popPose();
            buffer.endBatch(rt);
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.setShaderFogStart(prevStart);
            RenderSystem.setShaderFogEnd(prevEnd);
        }
    }

    /**
     * s is the half-size, so the quad is 2s wide. Corners run counter-clockwise from bottom-left,
     * with v = 1 at the bottom so the texture stays upright. FULL_BRIGHT light keeps world
     * lighting from darkening it.
     */
    private static void emitQuad(VertexConsumer vc, Matrix4f m, float s, int r, int g, int b, int alpha) {
        int light = LightTexture.FULL_BRIGHT;
        emitVert(vc, m, -s, -s, 0f, 1f, r, g, b, alpha, light);
        emitVert(vc, m,  s, -s, 1f, 1f, r, g, b, alpha, light);
        emitVert(vc, m,  s,  s, 1f, 0f, r, g, b, alpha, light);
        emitVert(vc, m, -s,  s, 0f, 0f, r, g, b, alpha, light);
    }

    /**
     * Fills every element the NEW_ENTITY vertex format carries, in order. Alpha is clamped to
     * 0–255 here, so callers may pass out-of-range products.
     */
    private static void emitVert(VertexConsumer vc, Matrix4f m, float x, float y, float u, float v,
                                 int r, int g, int b, int alpha, int light) {
        vc.addVertex(m, x, y, 0f)
                .setColor(r, g, b, Mth.clamp(alpha, 0, 255))
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0f, 0f, 1f);
    }

    /**
     * Additive blending means black texels add nothing, which lets the glare's black padding
     * vanish. With no depth test and colour-only writes, the quad draws over everything and leaves
     * the depth buffer untouched.
     */
    private static RenderType createAdditiveRenderType(ResourceLocation tex) {
        return RenderType.create(
                "modularordinancelite:far_glare",
                DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS,
                1536,
                false,
                true,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderType.RENDERTYPE_EYES_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                        .setTransparencyState(RenderType.ADDITIVE_TRANSPARENCY)
                        .setCullState(RenderStateShard.NO_CULL)
                        .setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
                        .setWriteMaskState(RenderType.COLOR_WRITE)
                        .createCompositeState(false)
        );
    }

    /**
     * Unlike the glare type, this uses ordinary translucent blending, so the texture's alpha
     * decides coverage and dark smoke can darken what lies behind it.
     */
    private static RenderType createSmokeRenderType(ResourceLocation tex) {
        return RenderType.create(
                "modularordinancelite:far_explosion_smoke",
                DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS,
                1536,
                false,
                true,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderType.RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                        .setTransparencyState(RenderType.TRANSLUCENT_TRANSPARENCY)
                        .setCullState(RenderStateShard.NO_CULL)
                        .setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
                        .setWriteMaskState(RenderType.COLOR_WRITE)
                        .createCompositeState(false)
        );
    }
}
