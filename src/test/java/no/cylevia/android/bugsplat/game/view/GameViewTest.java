/*
 * Plays an arcade game to its level 5 intermission and its level 10 boss, checking panel text,
 * modes, bonus scores and the boss's tint as it loses lives. A real drawing thread on a proxy
 * surface is also checked for its frame rate and for stopping when the surface is destroyed. Each
 * game comes from a fresh GamePlayer, and playTo taps through every earlier level and panel.
 */
package no.cylevia.android.bugsplat.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicInteger;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.game.GameEnums.GameMode;
import no.cylevia.android.bugsplat.game.gui.Bug;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest {

    @Test
    public void theFifthLevelIsAnIntermissionWithACleanupBonus() {
        GamePlayer player = new GamePlayer(Config.ARCADE);
        // playTo stops on the intermission panel, before the intermission is played.
        player.playTo(5);
        assertEquals(GameMode.SHOW_INTERMISSION, player.model.getMode());
        assertTrue(player.frame().contains("INTERMISSION"));
        player.tap(1, 1);
        assertEquals(GameMode.INTERMISSION_RUNNING, player.model.getMode());
        // The intermission has just two bugs.
        assertEquals(2, player.model.getBugs().size());

        player.clearLevel();
        assertEquals(GameMode.SHOW_INTERMISSION_RESULT, player.model.getMode());
        // Each cleared intermission bug earns TOTAL_CLEANUP_BONUS.
        assertEquals(2 * Config.TOTAL_CLEANUP_BONUS, player.model.getIntermissionScore());
        assertTrue(player.frame().contains("Splatted 2/2\nBonus 100000"));
        player.tap(1, 1);
        assertEquals(GameMode.RUNNING, player.model.getMode());
        // The tap past the result leads into ordinary play on level 6.
        assertEquals(6, player.model.getLevel());
    }

    @Test
    public void theTenthLevelIsABossThatFleesAndTurnsYellowThenRed() {
        GamePlayer player = new GamePlayer(Config.ARCADE);
        player.playTo(10);
        assertEquals(GameMode.SHOW_BOSS, player.model.getMode());
        // The boss panel names the boss and its four lives.
        assertTrue(player.frame().contains("Boss: Ant Queen\nLives: 4"));
        player.tap(1, 1);
        assertEquals(GameMode.BOSS_RUNNING, player.model.getMode());

        Bug boss = player.model.getBoss();
        player.frame();
        // Colour with four lives, taken after a frame has drawn the boss.
        int fourLives = colourAt(player, boss);
        // Each splat takes one life from the boss.
        player.splat();
        assertEquals(3, boss.getLives());
        // Tapped just up and left of its middle, the boss runs down and right.
        assertTrue(boss.getSpeed().getX() > 0 && boss.getSpeed().getY() > 0);
        player.splat();
        // At two lives the monster paint holds the yellow filter itself, not a copy.
        assertSame(player.view.yellowFilter, player.view.monsterPaint.getColorFilter());
        int twoLives = colourAt(player, boss);
        player.splat();
        // At one life the filter switches to red.
        assertSame(player.view.redFilter, player.view.monsterPaint.getColorFilter());
        int oneLife = colourAt(player, boss);
        // The art must let each tint show: all three drawn colours differ clearly.
        assertClearlyDiffer(fourLives, twoLives);
        assertClearlyDiffer(twoLives, oneLife);
        assertClearlyDiffer(fourLives, oneLife);

        // The fourth splat kills the boss and scores exactly BOSS_BONUS_MULTIPLIER.
        player.splat();
        assertEquals(GameMode.SHOW_BOSS_RESULT, player.model.getMode());
        assertEquals(Config.BOSS_BONUS_MULTIPLIER, player.model.getIntermissionScore());
        assertTrue(player.frame().contains("Boss score: 100000"));
        player.tap(1, 1);
        // Leaving the boss result moves play to level 11 and shows the boss achievement.
        assertEquals(11, player.model.getLevel());
        assertTrue(player.frame().contains("Achieved: Ant Queen down"));
    }

    /** The colour drawn at the middle of the bug in the last frame. */
    private static int colourAt(GamePlayer player, Bug bug) {
        // Reads the pixel at the bug's centre from the last frame drawn into screen.
        return player.screen.getPixel((int) bug.getPosition().getX(), (int) bug.getPosition().getY());
    }

    private static void assertClearlyDiffer(int colour, int other) {
        // Compares the blue, green and red bytes, skipping alpha, and needs the largest difference
        // to reach 64; for example 0xFF8040 against 0xFF4040 differs by 0x40 = 64 in green and
        // passes.
        int most = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            most = Math.max(most, Math.abs((colour >> shift & 0xFF) - (other >> shift & 0xFF)));
        }
        assertTrue(Integer.toHexString(colour) + " vs " + Integer.toHexString(other), most >= 64);
    }

    @Test
    public void theDrawingThreadKeepsToFortyFramesASecondWhileTheSurfaceExists() throws Exception {
        GamePlayer player = new GamePlayer(Config.ARCADE);
        // The thread draws for about a second on a surface that counts lockCanvas calls.
        AtomicInteger frames = player.startDrawing();
        Thread.sleep(1000);
        // Destroying the surface must stop the thread and clear the view's reference to it.
        player.view.surfaceDestroyed(player.view.getHolder());
        assertNull(player.thread());
        int drawn = frames.get();
        // Allows 10 to 41 frames, that is up to 40 a second plus one frame for timing slack.
        assertTrue("frames: " + drawn, drawn >= 10 && drawn <= 41);
        Thread.sleep(100);
        // No frame is added 100 ms later, so the thread really stopped.
        assertEquals(drawn, frames.get());
    }
}
