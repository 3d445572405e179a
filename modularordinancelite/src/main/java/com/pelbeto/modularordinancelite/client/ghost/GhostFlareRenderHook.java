/*
 * Draws a camera-facing additive glow quad at the exhaust nozzle of each missile that is thrusting
 * or fading, during the after-particles render stage. Flares come from three sources in priority
 * order: live missile entities, ghost records and FlareTailoffTracker's fading entries. A shared
 * id set makes sure each id is drawn at most once per frame. Each source is filtered for
 * underwater position, zero intensity and distance before drawFlareAt queues a quad. The batch is
 * then flushed once with fog pushed away and depth writes disabled, and both settings are restored
 * afterwards.
 */
package com.pelbeto.modularordinancelite.client.ghost;

import com.pelbeto.modularordinancelite.client.farvis.FarVisProjection;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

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
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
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
 * Renders the infrared exhaust "flare" — a small 2D billboard at each rocket/ghost's nozzle,
 * facing the camera — in {@link RenderLevelStageEvent.Stage#AFTER_PARTICLES}.
 *
 * <p>Thrust flares track rocket entities, live ghost records and fading tailoffs.
 */
@EventBusSubscriber(modid = "modularordinancelite", value = Dist.CLIENT)
public final class GhostFlareRenderHook {

    private static final ResourceLocation FLARE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("modularordinancelite", "textures/entity/rocket_flare.png");

    /**
     * Memoized so each texture gets exactly one RenderType instance, which the buffer source needs
     * for getBuffer and endBatch to refer to the same batch.
     */
    private static final Function<ResourceLocation, RenderType> FLARE_RENDER_TYPE =
            Util.memoize(GhostFlareRenderHook::createFlareRenderType);

    /** World-unit half-size used up to {@link #FLARE_REFERENCE_DISTANCE}. */
    private static final float FLARE_SIZE = 1.425f;

    /**
     * Camera distance (blocks) up to which {@link #FLARE_SIZE} is used as-is. Beyond this, the
     * flare size grows linearly with distance so its on-screen size stays roughly constant.
     */
    private static final float FLARE_REFERENCE_DISTANCE = 32.0f;
    /** Cap on the far-range inflation. */
    private static final float FLARE_MAX_HALF_SIZE = 3.5f;

    /**
     * Vertex alpha at intensity 1.0, scaled down linearly by intensity.
     */
    private static final float FLARE_ALPHA_PEAK = 130.0f;

    /** Default when we no longer have the entity (ghost records). */
    private static final double DEFAULT_NOZZLE_OFFSET =
            ModularMissileEntity.exhaustNozzleOffset(3);

    /**
     * Ids already drawn this frame. Reused across frames and cleared at the start of each render.
     */
    private static final IntOpenHashSet DRAWN_IDS = new IntOpenHashSet();

    private GhostFlareRenderHook() {}

    /** Entity version — uses the entity's own water/bubble check. */
    public static boolean suppressGlareUnderwater(ModularMissileEntity missile) {
        return missile.isInWaterOrBubble();
    }

    /** Ghost version — checks for water at the given world position. */
    public static boolean suppressGlareUnderwater(ClientLevel level, double x, double y, double z) {
        return level.getFluidState(BlockPos.containing(x, y, z)).is(FluidTags.WATER);
    }

    /**
     * Shared with FlareTailoffTracker so tailoff poses store the same nozzle distance the live
     * entity uses.
     */
    static float entityFlareTailOffset(ModularMissileEntity missile) {
        return (float) missile.exhaustNozzleOffset();
    }

    /**
     * Uses the interpolated body position and pushes the flare out along the backward direction by
     * the entity's own nozzle offset. It uses the same velocity fallback to last-tick movement as
     * the tracker.
     */
    private static Vec3 flarePosForMissile(ModularMissileEntity missile, float partialTick) {
        Vec3 body = missile.getPosition(partialTick);
        Vec3 vel = missile.getDeltaMovement();
        double dx = vel.x;
        double dy = vel.y;
        double dz = vel.z;
        if (dx * dx + dy * dy + dz * dz < 1.0E-8) {
            dx = missile.getX() - missile.xOld;
            dy = missile.getY() - missile.yOld;
            dz = missile.getZ() - missile.zOld;
        }
        return flarePosBehind(body, backwardUnit(dx, dy, dz), missile.exhaustNozzleOffset());
    }

    /**
     * Ghosts have no entity to ask, so the class-wide default nozzle offset is used.
     */
    private static Vec3 flarePosForGhost(
            double x, double y, double z, double vx, double vy, double vz) {
        return flarePosBehind(new Vec3(x, y, z), backwardUnit(vx, vy, vz));
    }

    private static Vec3 flarePosForTailoff(
            double x, double y, double z, double dx, double dy, double dz, float tailOffset) {
        // Tailoff stores forward + tailOffset; flare sits at exhaust = center - forward * offset.
        return new Vec3(x - dx * tailOffset, y - dy * tailOffset, z - dz * tailOffset);
    }

    /** Unit vector pointing away from the nose (along -velocity), defaulting to straight down when stationary. */
    private static double[] backwardUnit(double vx, double vy, double vz) {
        // Speeds of 1e-3 or less count as stationary, so the flare then hangs below the body.
        double speed = Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (speed > 1.0e-3) {
            return new double[] {-vx / speed, -vy / speed, -vz / speed};
        }
        return new double[] {0, -1, 0};
    }

    /**
     * Moves offset units from the body along the backward vector; a negative offset would place
     * the flare ahead of the body.
     */
    private static Vec3 flarePosBehind(Vec3 body, double[] backward, double offset) {
        return body.add(backward[0] * offset, backward[1] * offset, backward[2] * offset);
    }

    /**
     * Falls back to DEFAULT_NOZZLE_OFFSET, computed from
     * ModularMissileEntity.exhaustNozzleOffset(3).
     */
    private static Vec3 flarePosBehind(Vec3 body, double[] backward) {
        return flarePosBehind(body, backward, DEFAULT_NOZZLE_OFFSET);
    }

    /**
     * Quads in the entity vertex format, drawn with the eyes shader, additive blending, no culling
     * and no depth test, so the glow is drawn even where blocks are in front of it. It writes
     * colour only, with a 1536-byte buffer and sorting on upload.
     */
    private static RenderType createFlareRenderType(ResourceLocation texture) {
        return RenderType.create(
                "modularordinancelite:rocket_flare",
                DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS,
                1536,
                false,
                true,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderType.RENDERTYPE_EYES_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                        .setTransparencyState(RenderType.ADDITIVE_TRANSPARENCY)
                        .setCullState(RenderStateShard.NO_CULL)
                        .setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
                        .setWriteMaskState(RenderType.COLOR_WRITE)
                        .createCompositeState(false));
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only the after-particles stage draws; the event fires for other stages too.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 camPos = camera.getPosition();
        // Copied once per frame and used for every billboard.
        Quaternionf cameraRotation = new Quaternionf(camera.rotation());

        PoseStack poseStack = event.getPoseStack();

        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        RenderType renderType = FLARE_RENDER_TYPE.apply(FLARE_TEXTURE);
        VertexConsumer vc = buffer.getBuffer(renderType);

        // The same partial tick is passed to FlareTailoffTracker.intensity, so fades stay in step
        // with the frame being rendered.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Single-element array so the lambdas below can set the flag.
        boolean[] anyDrawn = {false};
        // Cleared per frame so each id can be drawn once in this frame.
        DRAWN_IDS.clear();

        if (mc.level != null) {
            ClientLevel level = mc.level;
            // Entity pass, which draws first so a live entity wins over its ghost or tailoff copy.
            for (Entity entity : level.entitiesForRendering()) {
                if (!(entity instanceof ModularMissileEntity missile)) {
                    continue;
                }
                int id = missile.getId();
                if (suppressGlareUnderwater(missile)) {
                    continue;
                }
                boolean thrusting = missile.isThrustingForRender();
                // Skips missiles that are neither thrusting nor fading.
                if (!FlareTailoffTracker.shouldRender(id, thrusting)) {
                    continue;
                }
                float intensity = FlareTailoffTracker.intensity(id, thrusting, partialTick);
                if (intensity <= 0f) {
                    continue;
                }
                // The far-plane test uses the entity's tick position, not the interpolated nozzle
                // position.
                if (FarVisProjection.isPastFarPlane(missile.position(), camPos)) {
                    continue;
                }
                drawFlareAt(poseStack, vc, cameraRotation, camPos, flarePosForMissile(missile, partialTick), intensity);
                DRAWN_IDS.add(id);
                anyDrawn[0] = true;
            }
        }

        // Ghost pass for ids that had no entity flare drawn; underwater is tested at the ghost
        // centre instead of through the entity.
        GhostMissileStore.forEachVisibleGhost(
                (id, x, y, z, vx, vy, vz, thrusting, flareTailoff) -> {
                    if (DRAWN_IDS.contains(id)) {
                        return;
                    }
                    if (mc.level != null && suppressGlareUnderwater(mc.level, x, y, z)) {
                        return;
                    }
                    if (!FlareTailoffTracker.shouldRender(id, thrusting)) {
                        return;
                    }
                    float intensity = FlareTailoffTracker.intensity(id, thrusting, partialTick);
                    if (intensity <= 0f) {
                        return;
                    }
                    if (FarVisProjection.isPastFarPlane(new Vec3(x, y, z), camPos)) {
                        return;
                    }
                    drawFlareAt(poseStack, vc, cameraRotation, camPos, flarePosForGhost(x, y, z, vx, vy, vz), intensity);
                    DRAWN_IDS.add(id);
                    anyDrawn[0] = true;
                });

        // Last pass, for fading flares whose id was drawn by neither earlier pass, placed from the
        // stored tracker pose.
        FlareTailoffTracker.forEachActiveTailoff(
                partialTick,
                (id, x, y, z, dx, dy, dz, tailOffset, intensity) -> {
                    if (DRAWN_IDS.contains(id)) {
                        return;
                    }
                    if (mc.level != null && suppressGlareUnderwater(mc.level, x, y, z)) {
                        return;
                    }
                    if (FarVisProjection.isPastFarPlane(new Vec3(x, y, z), camPos)) {
                        return;
                    }
                    drawFlareAt(poseStack, vc, cameraRotation, camPos, flarePosForTailoff(x, y, z, dx, dy, dz, tailOffset), intensity);
                    DRAWN_IDS.add(id);
                    anyDrawn[0] = true;
                });

        // Nothing was queued, so the fog and depth state are left untouched.
        if (!anyDrawn[0]) {
            return;
        }

        // Push fog out for the draw so distance does not darken/hide the glow.
        float prevStart = RenderSystem.getShaderFogStart();
        // Both fog bounds are saved before being overridden so the finally block can restore them.
        float prevEnd = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
        RenderSystem.setShaderFogEnd(Float.MAX_VALUE);
        // Additive glow must not write depth.
        RenderSystem.depthMask(false);
        // The finally block restores depth writes and fog even if flushing throws, so later
        // rendering is not left with a changed state.
        try {
            buffer.endBatch(renderType);
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.setShaderFogStart(prevStart);
            RenderSystem.setShaderFogEnd(prevEnd);
        }
    }

    /**
     * Half-size grows past the reference distance: at 64 blocks it
     * is 2.85, and the 3.5 cap is reached near 78.6 blocks.
     */
    private static void drawFlareAt(
            PoseStack poseStack,
            VertexConsumer vc,
            Quaternionf cameraRotation,
            Vec3 camPos,
            Vec3 flarePos,
            float intensity) {
        // Inside 32 blocks the half-size stays at 1.425. Beyond that it scales with distance up to
        // the 3.5 cap.
        double dxCam = flarePos.x - camPos.x;
        double dyCam = flarePos.y - camPos.y;
        double dzCam = flarePos.z - camPos.z;
        double camDist = Math.sqrt(dxCam * dxCam + dyCam * dyCam + dzCam * dzCam);
        float s = FLARE_SIZE;
        if (camDist > FLARE_REFERENCE_DISTANCE) {
            s = (float) Math.min(FLARE_MAX_HALF_SIZE, FLARE_SIZE * (camDist / FLARE_REFERENCE_DISTANCE));
        }
        // Example: intensity 0.25 gives 130 × 0.25 = 32.5, which rounds to 33. Intensities below
        // about 0.0038 round to 0 and are skipped.
        int alpha = Mth.clamp(Math.round(FLARE_ALPHA_PEAK * intensity), 0, 255);
        if (alpha <= 0) {
            return;
        }

        // Translates to the flare's offset from the camera. Applying the camera rotation
        // afterwards turns the quad's local XY plane to face the viewer.
        poseStack.pushPose();
        poseStack.translate(flarePos.x - camPos.x, flarePos.y - camPos.y, flarePos.z - camPos.z);
        poseStack.mulPose(cameraRotation);

        Matrix4f m = poseStack.last().pose();
        // Hot IR core — warm/white-bias; stacks with additive blend toward blown-out white.
        emitFlareQuad(vc, m, s, 230, 210, 185, alpha);
        poseStack.popPose();
    }

    /**
     * Corners go counter-clockwise from bottom-left. V is 1 at the bottom and 0 at the top, so the
     * texture appears upright. Full-bright light keeps the glow independent of world lighting.
     */
    private static void emitFlareQuad(VertexConsumer vc, Matrix4f m, float s, int r, int g, int b, int alpha) {
        int light = LightTexture.FULL_BRIGHT;
        emitFlareVert(vc, m, -s, -s, 0f, 1f, r, g, b, alpha, light);
        emitFlareVert(vc, m, s, -s, 1f, 1f, r, g, b, alpha, light);
        emitFlareVert(vc, m, s, s, 1f, 0f, r, g, b, alpha, light);
        emitFlareVert(vc, m, -s, s, 0f, 0f, r, g, b, alpha, light);
    }

    /**
     * Each vertex supplies every NEW_ENTITY element: position, colour, UV, overlay, light and a +Z
     * normal facing the camera.
     */
    private static void emitFlareVert(
            VertexConsumer vc, Matrix4f m, float x, float y, float u, float v, int r, int g, int b, int alpha, int light) {
        vc.addVertex(m, x, y, 0f)
                .setColor(r, g, b, Mth.clamp(alpha, 0, 255))
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0f, 0f, 1f);
    }
}
