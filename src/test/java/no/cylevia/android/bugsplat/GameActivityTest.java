/*
 * Runs GameActivity end to end under Robolectric through GamePlayer. The tests cover scoring,
 * chains, levels, misses, both variants, bonuses, high scores, pausing, the stored toggles, the
 * rate prompt and achievements. The helpers detect a played sound by its raw resource id on the
 * shadowed SoundPool. They also start a game past its splash panel and register a market handler
 * for the rate prompt. Each test builds fresh GamePlayer instances and, where it needs them, sets
 * preferences before launch.
 */
package no.cylevia.android.bugsplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Collections;

import no.cylevia.android.bugsplat.game.GameEnums.GameMode;
import no.cylevia.android.bugsplat.game.gui.Bonus;
import no.cylevia.android.bugsplat.game.gui.Bug;
import no.cylevia.android.bugsplat.game.view.GamePlayer;
import no.cylevia.android.bugsplat.util.MonsterFactory;
import no.cylevia.android.bugsplat.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

    /**
     * One day in milliseconds, used to backdate the stored first launch.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Returns true as soon as any of the given resources has been played since the activity
     * started.
     */
    private static boolean played(GamePlayer player, int... sounds) {
        ShadowSoundPool soundPool = shadowOf(player.activity.soundPool);
        for (int sound : sounds) {
            if (soundPool.wasResourcePlayed(sound)) {
                return true;
            }
        }
        return false;
    }

    private static boolean splatPlayed(GamePlayer player) {
        return played(player, R.raw.splat1, R.raw.splat2, R.raw.splat3, R.raw.splat4, R.raw.splat5);
    }

    /**
     * Taps past the splash, so the returned game is already running its first level.
     */
    private static GamePlayer start(int variant) {
        GamePlayer player = new GamePlayer(variant);
        player.tapPanel();
        return player;
    }

    @Test
    public void arcadeLevelsAreWonBySplattingAndLostByMisses() {
        GamePlayer player = start(Config.ARCADE);
        assertTrue(player.frame().contains("Level 1"));
        assertEquals(GameMode.RUNNING, player.model.getMode());
        assertEquals(3, player.model.getBugs().size());
        // The fanfare and the music start when the tap leaves the splash.
        assertTrue(played(player, R.raw.fanfare));
        assertTrue(player.activity.music.isPlaying());

        // A tap may splat more than one bug; each scores accuracy 100 x (chain + 1).
        player.splat();
        // Each splatted bug leaves one score image, so this counts the bugs the single tap killed;
        // with two kills the score must be 200.
        int kills = player.model.getScoreImages().size();
        assertEquals(100 * kills, player.model.getScore());
        assertEquals(kills, player.model.getSplatImages().size());
        assertTrue(splatPlayed(player));
        assertEquals(Config.VIBRATE_TIME, shadowOf(player.activity.vibrator).getMilliseconds());
        // The first tap may already have cleared all three bugs of level 1, so the chain check
        // runs only while still on it.
        if (player.model.getLevel() == 1) {
            player.splat();
            int chained = player.model.getScoreImages().size() - kills;
            // The second tap's kills score 100 × (kills + 1) each; for example kills 1 and chained
            // 1 give 100 + 200 = 300.
            assertEquals(100 * kills + 100 * (kills + 1) * chained, player.model.getScore());
        }

        // A miss breaks the chain and leaves one image on the field.
        player.miss();
        assertEquals(0, player.model.getConcurrentHits());
        assertEquals(1, player.model.getStaticImages().size());
        int level = player.model.getLevel();
        player.clearLevel();
        assertEquals(level + 1, player.model.getLevel());
        // Level n has n + 2 bugs (3 on level 1), so the next level has level + 3.
        assertEquals(level + 3, player.model.getBugs().size());

        // After the level change the third miss ends the game, so the miss made on the earlier
        // level no longer counts.
        player.miss();
        player.miss();
        assertEquals(GameMode.RUNNING, player.model.getMode());
        player.miss();
        assertEquals(GameMode.GAME_OVER, player.model.getMode());
        assertTrue(played(player, R.raw.wahwah));
    }

    @Test
    public void enduranceKeepsSevenBugsAndLevelsUpEveryEleventhKill() {
        GamePlayer player = start(Config.ENDURANCE);
        // For ten kills every bug is at the full lives of its type and the field stays at
        // MAX_CONCURRENT_MONSTERS; only the eleventh kill raises the level to 2.
        for (int kill = 1; kill <= 10; kill++) {
            for (Bug bug : player.model.getBugs()) {
                assertEquals(MonsterFactory.getLivesFor(bug.getType()), bug.getLives());
            }
            player.splat();
            assertEquals(Config.MAX_CONCURRENT_MONSTERS, player.model.getBugs().size());
        }
        assertEquals(1, player.model.getLevel());
        player.splat();
        assertEquals(2, player.model.getLevel());

        player.miss();
        player.miss();
        player.miss();
        assertEquals(GameMode.GAME_OVER, player.model.getMode());
    }

    @Test
    public void aLongChainShowsItsTextAndUnlocksItsAchievement() {
        GamePlayer player = start(Config.ENDURANCE);
        // Splats until the chain passes the first threshold, capped at 100 taps so that a stalled
        // chain fails the test instead of looping forever.
        for (int i = 0; i < 100 && player.model.getConcurrentHits() <= Config.CONCURRENT_HITS_THRESHOLD_1; i++) {
            player.splat();
        }
        String screen = player.frame();
        // The drawn text is the failure message, so a mismatch shows what was on screen.
        assertTrue(screen, screen.contains("Splat massacre X" + player.model.getConcurrentHits() + " "));
        assertTrue(screen.contains("Achieved: Chain of 25"));
        assertTrue(played(player, R.raw.achievement));
        assertTrue(player.activity.gameHelper.getUnlockedAchievements().contains("chain_25"));
    }

    @Test
    public void aTappedBonusPlaysItsSoundAndHitsBugsWhileItPlays() {
        GamePlayer player = new GamePlayer(Config.ARCADE);
        // The fire bonus is set before startNewGame so that the new game includes it; tapPanel
        // then leaves the splash.
        player.model.setFire(true);
        player.model.startNewGame();
        player.tapPanel();
        Bonus fire = player.model.getBonuses().get(0);
        player.tap(fire.getPosition().getX(), fire.getPosition().getY());
        player.frame();
        assertTrue(played(player, R.raw.fire));
        assertTrue(fire.isPlaying());
        // A tapped bonus hides itself while it keeps playing.
        assertFalse(fire.isVisible());
        // Advances the model directly, without drawing, for up to 1000 updates until the playing
        // fire has hit a bug.
        for (int i = 0; i < 1000 && player.model.getHits() == 0; i++) {
            player.model.update();
        }
        assertTrue(player.model.getHits() > 0);
    }

    @Test
    public void aBoughtLifeAllowsFiveMissesInTheNextGame() {
        GamePlayer player = new GamePlayer(Config.ARCADE);
        // With the bought life, the game ends on the fifth miss instead of the third.
        player.model.setLife(true);
        player.model.startNewGame();
        player.tapPanel();
        for (int miss = 1; miss <= 4; miss++) {
            player.miss();
        }
        assertEquals(GameMode.RUNNING, player.model.getMode());
        player.miss();
        assertEquals(GameMode.GAME_OVER, player.model.getMode());
    }

    @Test
    public void gameOverShowsScoreRankAndANewHighScoreThenLeaves() {
        // A stored best of 99 lies below any score the splat yields, so this game sets a new high
        // score.
        GamePlayer.prefs().edit().putInt(GameSettings.HIGHEST_SCORE_ARCADE, 99).commit();
        GamePlayer player = start(Config.ARCADE);
        player.splat();
        player.miss();
        player.miss();
        player.miss();
        String screen = player.frame();
        int score = player.model.getScore();
        // The exact panel lines, in order: score, rank and the new-high-score notice.
        assertTrue(screen, screen.contains("GAME OVER\nScore: " + score + "\nRank: Bug Food\nNew high score!"));
        assertEquals(score, GamePlayer.prefs().getInt(GameSettings.HIGHEST_SCORE_ARCADE, 0));
        // Any tap on the game-over panel finishes the activity.
        player.tap(1, 1);
        assertTrue(player.activity.isFinishing());
    }

    @Test
    public void anEqualScoreIsNoHighScoreForItsVariant() {
        GamePlayer player = start(Config.ENDURANCE);
        player.splat();
        int score = player.model.getScore();
        // The endurance best is set to the score already reached, and no more points come in, so
        // the game ends on an equal score, which does not count as a new high score.
        GamePlayer.prefs().edit().putInt(GameSettings.HIGHEST_SCORE_ENDURANCE, score).commit();
        player.miss();
        player.miss();
        player.miss();
        assertEquals(GameMode.GAME_OVER, player.model.getMode());
        assertFalse(player.frame().contains("New high score!"));
        assertEquals(score, GamePlayer.prefs().getInt(GameSettings.HIGHEST_SCORE_ENDURANCE, 0));
        // The endurance game writes only its own key, never the arcade one.
        assertFalse(GamePlayer.prefs().contains(GameSettings.HIGHEST_SCORE_ARCADE));
    }

    @Test
    public void pausingTheActivityPausesPlayUntilATap() {
        GamePlayer player = start(Config.ARCADE);
        // The drawing thread runs, so the pause must stop it and clear the field.
        player.startDrawing();
        player.controller.pause();
        assertEquals(GameMode.PAUSED, player.model.getMode());
        assertTrue(player.frame().contains("PAUSED"));
        assertNull(player.thread());
        assertFalse(player.activity.music.isPlaying());
        player.tap(1, 1);
        assertEquals(GameMode.RUNNING, player.model.getMode());
    }

    @Test
    public void aPauseOutsideRunningPlayLeavesTheScreenAsItIs() {
        GamePlayer player = new GamePlayer(Config.ARCADE);
        // A pause on the splash neither changes the mode nor skips the splash; the tap afterwards
        // still starts level 1.
        player.controller.pause();
        assertEquals(GameMode.SHOW_SPLASH, player.model.getMode());
        player.controller.resume();
        player.tap(1, 1);
        assertEquals(GameMode.RUNNING, player.model.getMode());
        assertEquals(1, player.model.getLevel());
    }

    @Test
    public void storedTogglesSilenceSoundMusicAndVibration() {
        // The toggles are stored before launch because the activity reads them only in onCreate.
        GamePlayer.prefs().edit().putBoolean(GameSettings.SPLAT_SOUND, false)
                .putBoolean(GameSettings.SPLAT_MUSIC, false)
                .putBoolean(GameSettings.SPLAT_VIBRATE, false).commit();
        GamePlayer player = start(Config.ARCADE);
        player.splat();
        assertTrue(player.model.getScore() > 0);
        // Scoring still works while every splat and fanfare stays silent.
        assertFalse(played(player, R.raw.fanfare) || splatPlayed(player));
        assertNull(player.activity.music);
        // The shadowed vibrator reports 0 ms when vibrate was never called.
        assertEquals(0, shadowOf(player.activity.vibrator).getMilliseconds());
    }

    /**
     * The market URI that the rate prompt's OK button must open, built from the app's package
     * name.
     */
    private static Uri market() {
        return Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Registers an activity for the market URI; without one, the prompt never shows.
     */
    private static void handleMarket() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "market";
        market.activityInfo.name = "Market";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market()), market);
    }

    /**
     * Stores the number of earlier launches and a first launch daysAgo days back, then launches
     * once more; returns the prompt only if it is showing, else null.
     */
    private static Dialog launchAfter(long launches, long daysAgo) {
        GamePlayer.prefs().edit().putLong(PrefsUtil.LAUNCH_COUNT, launches)
                .putLong(PrefsUtil.DATE_FIRSTLAUNCH, System.currentTimeMillis() - daysAgo * DAY).commit();
        new GamePlayer(Config.ARCADE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void theRatePromptComesOnTheThirdLaunchAfterTwoDaysUntilNever() {
        handleMarket();
        // Two earlier launches three days ago make this the third launch, after more than two
        // days.
        Dialog dialog = launchAfter(2, 3);
        assertEquals("If you enjoy this game, please take a moment to rate it. Thanks!",
                ((TextView) dialog.findViewById(R.id.RateText)).getText().toString());
        // Never closes the prompt and sets DONTSHOWAGAIN, so the next launch adds no dialog and
        // the shown count stays at 1.
        dialog.findViewById(R.id.RateNever).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(GamePlayer.prefs().getBoolean(PrefsUtil.DONTSHOWAGAIN, false));
        new GamePlayer(Config.ARCADE);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theRatePromptWaitsForLaunchesDaysAndAMarket() {
        // No market yields no prompt, and neither do too few launches or too few days, each tried
        // on its own.
        assertNull(launchAfter(2, 3));
        handleMarket();
        assertNull(launchAfter(1, 3));
        assertNull(launchAfter(2, 1));

        Dialog later = launchAfter(5, 3);
        // Later only closes the prompt; the very next launch shows a new one.
        later.findViewById(R.id.RateLater).performClick();
        assertFalse(later.isShowing());
        GamePlayer player = new GamePlayer(Config.ARCADE);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate != later && rate.isShowing());
        rate.findViewById(R.id.RateOk).performClick();
        // OK starts an activity for the market URI and closes the prompt.
        assertEquals(market(), shadowOf(player.activity).getNextStartedActivity().getData());
        assertFalse(rate.isShowing());
    }

    @Test
    public void achievementsUnlockOnlyWhileSignedIn() {
        GamePlayer player = new GamePlayer(Config.ARCADE);
        // The sign-in started in onCreate succeeds under test, so the flag is already set after
        // launch.
        assertTrue(GamePlayer.prefs().getBoolean(Config.SETTINGS_GAME_SERVICES_ENABLED, false));
        player.activity.achieve("boss_1");
        player.activity.onSignInFailed();
        assertFalse(GamePlayer.prefs().getBoolean(Config.SETTINGS_GAME_SERVICES_ENABLED, true));
        player.activity.achieve("boss_2");
        // Only the achievement made while signed in is unlocked.
        assertEquals(Collections.singleton("boss_1"), player.activity.gameHelper.getUnlockedAchievements());
    }
}
