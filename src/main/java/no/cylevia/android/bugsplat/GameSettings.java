/*
 * Keeps the player's sound, music and vibration switches in a mutable object, together with the
 * preference key strings for those switches and for the arcade and endurance high scores. The
 * no-argument constructor turns all three switches on.
 */
package no.cylevia.android.bugsplat;

public class GameSettings {

    /**
     * Key strings are static but not final, so every instance and class shares one value for each
     * key.
     */
    public static String SPLAT_SOUND = "bugsplat-sound";
    public static String SPLAT_MUSIC = "bugsplat-music";
    public static String SPLAT_VIBRATE = "bugsplat-vibrate";
    public static String HIGHEST_SCORE_ARCADE= "bugsplat-highestscore-arcade";
    public static String HIGHEST_SCORE_ENDURANCE = "bugsplat-highestscore-endurance";

    /**
     * Package-private, so classes in this package can read or write the flags without going
     * through the accessors.
     */
    boolean sound;
    boolean music;
    boolean vibrate;

    public GameSettings(boolean sound, boolean music, boolean vibrate) {
        this.sound = sound;
        this.music = music;
        this.vibrate = vibrate;
    }

    public GameSettings() {
        this.sound = true;
        this.music = true;
        this.vibrate = true;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isVibrate() {
        return vibrate;
    }
}
