package com.pelbeto.modularordinancelite.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.acoustic.AcousticEmitter;
import com.pelbeto.modularordinancelite.acoustic.AcousticProfile;
import com.pelbeto.modularordinancelite.client.sound.EntityFollowingSoundInstance;
import com.pelbeto.modularordinancelite.debug.DebugMissileSpawner;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AcousticsTest {
    private SoundManager sounds;

    @BeforeEach
    void start() {
        sounds = ClientHost.boot().getSoundManager();
        sounds.events.clear();
        sounds.played.clear();
    }

    private long starts() {
        return sounds.events.stream().filter(SoundManager.Event::started).count();
    }

    @Test
    void blastIsHeardAtOnceNearbyAndAfterTheSoundTravelsFarAway() {
        AcousticEmitter.impulse(ClientHost.level(), AcousticProfile.BLAST, 10.5, -60, 0.5, 4f);
        ClientHost.tick(1);
        assertTrue(starts() > 0);
        sounds.events.clear();
        // 84 blocks: heard 24 blocks at once, then 6 blocks a tick, so on the 10th client tick.
        AcousticEmitter.impulse(ClientHost.level(), AcousticProfile.BLAST, 84.5, -60, 0.5, 4f);
        ClientHost.tick(9);
        assertEquals(0, starts());
        ClientHost.tick(1);
        assertTrue(starts() > 0);
        assertEquals(84.5, sounds.events.get(0).x(), 1e-6);
    }

    @Test
    void impulseOutrunForFourHundredTicksIsDropped() {
        ServerPlayer player = ClientHost.player();
        AcousticEmitter.impulse(ClientHost.level(), AcousticProfile.BLAST, 60.5, -60, 0.5, 4f);
        for (int i = 1; i <= 401; i++) {
            player.setPos(0.5 - 7 * i, -60, 0.5);
            ClientHost.tick(1);
        }
        player.setPos(60.5, -60, 0.5);
        ClientHost.tick(5);
        assertEquals(0, starts());
    }

    /** Ticks until an inbound missile aimed x blocks from the player has struck; returns the warnings started. */
    private long warningsWhileInbound(double x) {
        sounds.events.clear();
        ModularMissileEntity missile = DebugMissileSpawner.spawnInbound(ClientHost.level(),
                DebugMissileSpawner.PayloadType.COPPER, x, -60, 0.5);
        for (int i = 0; i < 400 && !missile.isRemoved(); i++) {
            ClientHost.tick(1);
        }
        return sounds.events.stream().filter(e -> e.started() && e.sound().equals(ModSounds.EXPLOSION_INCOMING.getId())).count();
    }

    @Test
    void onlyAPlayerInTheImpactZoneHearsTheIncomingWarning() {
        // The impact zone reaches 64 blocks from the aim point; the missile is within earshot either way.
        // The spawn offset is random, and the client starts no warning while the motor's fade of the same
        // missile still sounds: a fixed seed keeps the flights the same from run to run.
        ClientHost.level().random.setSeed(1);
        assertEquals(0, warningsWhileInbound(100.5));
        assertEquals(1, warningsWhileInbound(40.5));
    }

    @Test
    void fadeLowersAttachedSoundThenStopsIt() {
        ModularMissileEntity missile = new ModularMissileEntity(ClientHost.level());
        missile.moveTo(5.5, -59, 0.5);
        AcousticEmitter.attachStart(ClientHost.level(), missile, AcousticProfile.LAUNCH, 1f);
        ClientHost.tick(1);
        EntityFollowingSoundInstance sound = (EntityFollowingSoundInstance) sounds.played.get(0);
        float full = sound.getVolume();
        AcousticEmitter.fadeAttached(ClientHost.level(), missile.getId());
        ClientHost.tick(16);
        assertEquals(full * 0.5f, sound.getVolume(), full * 0.05f);
        assertTrue(sounds.isActive(sound));
        ClientHost.tick(16);
        assertFalse(sounds.isActive(sound));
        assertFalse(sounds.events.get(sounds.events.size() - 1).started());
    }
}
