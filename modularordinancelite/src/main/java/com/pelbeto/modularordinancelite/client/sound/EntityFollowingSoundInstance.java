/*
 * A tickable sound that moves with a live projectile each tick. When the projectile cannot be
 * found it uses the ghost position, then the constructor coordinates. After beginFadeOut it
 * freezes its position and ramps the volume linearly to zero before stopping itself.
 * AcousticSimulator creates these for tracked layers and fades them on ATTACHED_FADE.
 */
package com.pelbeto.modularordinancelite.client.sound;

import com.pelbeto.modularordinancelite.client.ghost.GhostMissileStore;
import com.pelbeto.modularordinancelite.entity.AbstractOrdinanceProjectile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class EntityFollowingSoundInstance extends AbstractTickableSoundInstance {

    private final int trackedEntityId;
    private final double fallbackX;
    private final double fallbackY;
    private final double fallbackZ;
    /**
     * Re-captured at fade start, so the ramp begins from the volume current at that moment.
     */
    private float baseVolume;
    /**
     * -1 means not fading; zero or more counts down the remaining fade ticks.
     */
    private int fadeTicksRemaining = -1;
    private int fadeTicksTotal;
    /**
     * Once set, tick stops moving the sound, and a removed entity no longer stops it early.
     */
    private boolean detached;

    public EntityFollowingSoundInstance(
            SoundEvent sound,
            SoundSource source,
            float volume,
            float pitch,
            int trackedEntityId,
            double fallbackX,
            double fallbackY,
            double fallbackZ,
            boolean looping,
            RandomSource random
    ) {
        super(sound, source, random);
        this.trackedEntityId = trackedEntityId;
        this.fallbackX = fallbackX;
        this.fallbackY = fallbackY;
        this.fallbackZ = fallbackZ;
        this.baseVolume = volume;
        this.volume = volume;
        this.pitch = pitch;
        this.relative = false;
        this.attenuation = SoundInstance.Attenuation.LINEAR;
        this.looping = looping;
        // Sets the initial position, and may stop the sound straight away if the tracked entity is
        // already removed.
        refreshPos();
    }

    /**
     * Returns false for a non-positive length, an ongoing fade or a stopped sound, which tells the
     * caller to stop the sound itself.
     */
    public boolean beginFadeOut(int ticks) {
        if (ticks <= 0 || fadeTicksRemaining >= 0 || isStopped()) {
            return false;
        }
        detached = true;
        capturePosition();
        fadeTicksTotal = ticks;
        fadeTicksRemaining = ticks;
        baseVolume = volume;
        return true;
    }

    @Override
    public void tick() {
        if (fadeTicksRemaining >= 0) {
            // With 30 ticks the volume runs from 30/30 down to 0/30 of baseVolume over 31 ticks,
            // and then the sound is stopped.
            volume = baseVolume * Math.max(0.0f, fadeTicksRemaining / (float) fadeTicksTotal);
            fadeTicksRemaining--;
            if (fadeTicksRemaining < 0) {
                stop();
            }
            return;
        }
        if (!detached) {
            refreshPos();
        }
    }

    private void capturePosition() {
        refreshPos();
    }

    private void refreshPos() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            Entity entity = level.getEntity(trackedEntityId);
            if (entity instanceof AbstractOrdinanceProjectile proj
                    && proj.isAlive() && !proj.isRemoved()) {
                this.x = proj.getX();
                this.y = proj.getY();
                this.z = proj.getZ();
                return;
            }
            // A removed entity stops the sound unless it is fading. A missing entity, or a removed
            // one during a fade, falls through to the ghost position or the fallback coordinates.
            if (entity != null && entity.isRemoved() && !detached) {
                stop();
                return;
            }
        }

        Vec3 ghost = GhostMissileStore.tryGetGhostPosition(trackedEntityId);
        if (ghost != null) {
            this.x = ghost.x;
            this.y = ghost.y;
            this.z = ghost.z;
            return;
        }
        this.x = fallbackX;
        this.y = fallbackY;
        this.z = fallbackZ;
    }
}
