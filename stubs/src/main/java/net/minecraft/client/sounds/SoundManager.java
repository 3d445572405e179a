// Stand-in for Minecraft's SoundManager: no audio output; records every sound started and stopped
// (sound, volume, pitch, position), writes each to the log, and keeps tickable sounds active until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    /** Every sound handed to play(), in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    /** Every start and stop, in order, with the sound's values at that moment. */
    public final List<Event> events = new ArrayList<>();
    /**
     * Sounds still playing. Without audio a one-shot sound has no length, so only tickable sounds stay
     * active (until they stop themselves or are stopped).
     */
    private final List<TickableSoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        record(true, sound);
        if (sound instanceof TickableSoundInstance tickable && !tickable.isStopped()) {
            active.add(tickable);
        }
    }

    public void stop(SoundInstance sound) {
        if (active.remove(sound)) {
            record(false, sound);
        }
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** Called once per client tick. */
    public void tick() {
        for (TickableSoundInstance sound : new ArrayList<>(active)) {
            sound.tick();
            if (sound.isStopped()) {
                stop(sound);
            }
        }
    }

    /** Stops every playing sound (leaving a world). */
    public void stopAll() {
        for (TickableSoundInstance sound : new ArrayList<>(active)) {
            stop(sound);
        }
    }

    private void record(boolean started, SoundInstance s) {
        Event e = new Event(started, s.getLocation(), s.getVolume(), s.getPitch(), s.getX(), s.getY(), s.getZ());
        events.add(e);
        System.out.println(String.format(Locale.ROOT, "[sound] %s %s volume=%.3f pitch=%.3f at %.1f %.1f %.1f",
                started ? "start" : "stop", e.sound(), e.volume(), e.pitch(), e.x(), e.y(), e.z()));
    }

    public record Event(boolean started, ResourceLocation sound, float volume, float pitch, double x, double y, double z) {
    }
}
