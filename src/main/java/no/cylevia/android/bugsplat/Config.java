/*
 * Holds the game's fixed tuning values as public static final fields: variant ids, timings, score
 * bonuses, spawn limits, bonus chances and durations, and hit thresholds. Other classes read them
 * directly, so a change here changes every place that reads them.
 */
package no.cylevia.android.bugsplat;

public class Config {
    public static final boolean DEBUG = false;
    /**
     * The values 0 and 1 match the ordinal positions of ARCADE and ENDURANCE in GameEnums.Variant.
     */
    public static final int ARCADE = 0;
    public static final int ENDURANCE = 1;
    public static final int START_GAME = 1;
    public static final int NUM_SCORE_BITMAPS = 10;
    /**
     * Score flags itself removed once it has risen more than this many position units above where
     * it started.
     */
    public static final int SCORE_TRAVEL_DISTANCE = 100;

    public static final int INTERMISSION_INTERVAL = 5;

    public static final int LEVEL_TIME = 3000;

    /**
     * Milliseconds after Bug.flee() during which a bug skips its random re-seek.
     */
    public static final int FLEE_DURATION = 100;

    public static final int ACHIEVEMENT_KILL_THRESHOLD = 100;

    public static final long SPLASH_TIME = 2000;

    public static final int ACHIEVEMENTS = 0;

    public static final int WARNING_THRESHOLD = 1000;

    public static final int BOSS_BONUS_MULTIPLIER = 100000;
    public static final int TOTAL_CLEANUP_BONUS = 100000;
    public static final long TIME_BONUS_FOR_KILL = 1000;
    public static final int START_MIN_NUM_MONSTERS = 2;
    public static final int MAX_CONCURRENT_MONSTERS = 7;

    public static final int BOSS_INTERVAL = 10;

    public static final int SHOW_NEXT_LEVEL_TIME = 2000;
    public static final int SHOW_ACHIEVEMENT_TIME = 5000;
    public static final int MAX_NUMBER_OF_MISSES = 3;

    public static final String SETTINGS_GAME_SERVICES_ENABLED = "hasSignedIn";

    public static final long VIBRATE_TIME = 40;

    /**
     * Splat starts at this alpha and loses SPLAT_DISSOLVE_RATE on each position update, so 250
     * with a rate of 1 gives 250 updates before removal.
     */
    public static final int SPLAT_START_ALPHA = 250;
    public static final int SPLAT_DISSOLVE_RATE = 1;

    public static final double BONUS_AFFECT_BUG_CHANCE = 0.25;
    public static final double BONUS_EFFECT_CHANCE = 0.25;
    public static final double BONUS_APPEAR_CHANCE = 0.02;

    /**
     * Counted in Bonus.draw() calls, one per call, from the moment Bonus.start() loads it.
     */
    public static final int BONUS_WATER_DURATION = 20;
    public static final int BONUS_FIRE_DURATION = 30;

    /**
     * Four rising thresholds spaced evenly, 25 apart.
     */
    public static final int CONCURRENT_HITS_THRESHOLD_1 = 25;
    public static final int CONCURRENT_HITS_THRESHOLD_2 = 50;
    public static final int CONCURRENT_HITS_THRESHOLD_3 = 75;
    public static final int CONCURRENT_HITS_THRESHOLD_4 = 100;

}
