package com.pelbeto.modularordinancelite.client;

import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Missile screen-shake. When a {@link ModularMissileEntity} joins the client level within
 * {@link #MAX_SHAKE_DISTANCE} of the local player, the camera jitters with a small amplitude
 * scaled by proximity.
 *
 * <p>Per frame a random pitch / yaw offset is applied in
 * {@link ViewportEvent.ComputeCameraAngles}. The amplitude fades linearly over
 * {@link #DECAY_TICKS}; once the counter reaches 0 the jitter stops.
 */
@EventBusSubscriber(modid = "modularordinancelite", value = Dist.CLIENT)
public final class ModularShake {

    /** Distance (blocks) at which the shake starts. Closer = stronger. */
    private static final double MAX_SHAKE_DISTANCE = 40.0D;
    /** Per-frame pitch / yaw amplitude (degrees) at zero distance, ramped down linearly with distance. */
    private static final float PEAK_DEGREES = 1.5F;
    /** How long the shake runs after a missile appears (ticks). ~0.6 s. */
    private static final int DECAY_TICKS = 12;

    /** Shake state shared by all missiles on the client. */
    private static int shakeTicks = 0;
    private static float shakeIntensity = 0.0F;

    private ModularShake() {
    }

    /**
     * Start or refresh the shake when a missile enters the client level near the player, so
     * rapidly repeated launches keep the shake going.
     */
    @SubscribeEvent
    static void onEntityJoin(EntityJoinLevelEvent event) {
        // EntityJoinLevelEvent fires on both sides. Only the client copy of the missile drives the
        // camera.
        if (!event.getLevel().isClientSide) return;
        if (!(event.getEntity() instanceof ModularMissileEntity missile)) return;

        LocalPlayer self = Minecraft.getInstance().player;
        // The player is null before a world is joined.
        if (self == null) return;
        double dist = self.distanceTo(missile);
        if (dist > MAX_SHAKE_DISTANCE) return;
        // Example: 10 blocks gives 0.75; exactly 40 blocks gives 0, which onComputeCameraAngles
        // then ignores.
        float intensity = (float) (1.0D - (dist / MAX_SHAKE_DISTANCE));
        // Take the strongest recent intensity so multiple missiles don't conflict.
        if (intensity > shakeIntensity) shakeIntensity = intensity;
        // Every nearby missile resets the full 12-tick countdown. Intensity only rises until the
        // countdown reaches 0.
        shakeTicks = DECAY_TICKS;
    }

    /** Decay the shake counter every client tick. */
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        if (shakeTicks > 0) {
            shakeTicks--;
            // Clearing here lets the next, possibly weaker, missile set its own intensity.
            // Otherwise the max on join would keep the old peak.
            if (shakeTicks == 0) shakeIntensity = 0.0F;
        }
    }

    /**
     * Apply the per-frame jitter to camera pitch + yaw: a random ±amplitude so the camera
     * "vibrates" rather than smoothly rolls.
     */
    @SubscribeEvent
    static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (shakeTicks <= 0 || shakeIntensity <= 0.0F) return;
        // Example: 6 of 12 ticks left gives decay 0.5. At intensity 0.75 that makes amp = 1.5 ×
        // 0.75 × 0.5 = 0.5625 degrees.
        float decay = shakeTicks / (float) DECAY_TICKS;
        float amp = PEAK_DEGREES * shakeIntensity * decay;
        // Uniform in [-amp, amp). A fresh value each frame gives jitter, not a smooth sway.
        float jitterPitch = (float) ((Math.random() - 0.5D) * 2.0D * amp);
        float jitterYaw   = (float) ((Math.random() - 0.5D) * 2.0D * amp);
        event.setPitch(event.getPitch() + jitterPitch);
        event.setYaw(event.getYaw() + jitterYaw);
    }
}
