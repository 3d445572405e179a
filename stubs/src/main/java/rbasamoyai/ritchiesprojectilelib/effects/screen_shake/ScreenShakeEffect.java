// Stand-in for Ritchie's Projectile Library's ScreenShakeEffect: one camera shake sent to a player.
package rbasamoyai.ritchiesprojectilelib.effects.screen_shake;

public class ScreenShakeEffect {
    public final int duration;
    public final float yawMagnitude;
    public final float pitchMagnitude;
    public final float rollMagnitude;
    public final float yawJitter;
    public final float pitchJitter;
    public final float rollJitter;
    public final double x;
    public final double y;
    public final double z;

    public ScreenShakeEffect(int duration, float yawMagnitude, float pitchMagnitude, float rollMagnitude,
                             float yawJitter, float pitchJitter, float rollJitter, double x, double y, double z) {
        this.duration = duration;
        this.yawMagnitude = yawMagnitude;
        this.pitchMagnitude = pitchMagnitude;
        this.rollMagnitude = rollMagnitude;
        this.yawJitter = yawJitter;
        this.pitchJitter = pitchJitter;
        this.rollJitter = rollJitter;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
