/*
 * Groups the game's enum types as nested static enums: play and screen states, sound effects,
 * difficulty levels, game variants and the two bonus kinds.
 */
package no.cylevia.android.bugsplat.game;

public class GameEnums {
    public static enum GameMode {
        RUNNING, SHOW_BOSS, SHOW_BOSS_RESULT, SHOW_INTERMISSION, SHOW_INTERMISSION_RESULT,
        GAME_OVER, INTERMISSION_RUNNING, BOSS_RUNNING, PAUSED, SHOW_SPLASH
    }

    public static enum SoundType {SPLAT1, SPLAT2, SPLAT3, SPLAT4, SPLAT5, WAHWAH, FANFARE, RATTLE, WARNING, FIRE, WATER, ACHIEVEMENT}

    public static enum Difficulty {EASY, MEDIUM, HARD}

    public static enum Variant {ARCADE, ENDURANCE}

    /**
     * Bonus picks its screen tint and its countdown length from these two values.
     */
    public static enum BonusType {FIRE, WATER}
}
