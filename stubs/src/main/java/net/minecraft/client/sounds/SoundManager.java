// Stand-in for Minecraft's SoundManager: no audio output; records every played sound and keeps tickable ones active until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    /** Every sound handed to play(), in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    /**
     * Sounds still playing. Without audio a one-shot sound has no length, so only tickable sounds stay
     * active (until they stop themselves or are stopped).
     */
    private final List<TickableSoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance tickable && !tickable.isStopped()) {
            active.add(tickable);
        }
    }

    public void stop(SoundInstance sound) {
        active.remove(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** Called once per client tick. */
    public void tick() {
        for (TickableSoundInstance sound : new ArrayList<>(active)) {
            sound.tick();
            if (sound.isStopped()) {
                active.remove(sound);
            }
        }
    }
}
