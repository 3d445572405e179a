// Stand-in for Ritchie's Projectile Library's main class: screen shakes sent to players are recorded per player.
package rbasamoyai.ritchiesprojectilelib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import rbasamoyai.ritchiesprojectilelib.effects.screen_shake.ScreenShakeEffect;

public final class RitchiesProjectileLib {
    private static final Map<Player, List<ScreenShakeEffect>> SHAKES = new WeakHashMap<>();

    private RitchiesProjectileLib() {
    }

    /** Sends the shake to the player's client; here it is recorded on the player. */
    public static synchronized void shakePlayerScreen(ServerPlayer player, ScreenShakeEffect effect) {
        SHAKES.computeIfAbsent(player, p -> new ArrayList<>()).add(effect);
    }

    /** The shakes the player has received, oldest first. */
    public static synchronized List<ScreenShakeEffect> getScreenShakes(Player player) {
        return Collections.unmodifiableList(new ArrayList<>(SHAKES.getOrDefault(player, List.of())));
    }
}
