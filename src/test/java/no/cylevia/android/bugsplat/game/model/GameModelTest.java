/*
 * Measures how much level time has passed right after a kill made about 1400 ms into level 1, once
 * without and once with the bought time bonus. The level time is wall-clock time, so the test
 * really sleeps, and the bonus moves the level clock back without putting its start after now.
 */
package no.cylevia.android.bugsplat.game.model;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.game.view.GamePlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameModelTest {

    /** Milliseconds of the level time that had passed at the last update. */
    private static float passedAfterAKillAt(GamePlayer player, long millis) throws InterruptedException {
        player.tapPanel();
        Thread.sleep(millis);
        player.splat();
        player.frame();
        // Scales getTimeLeft by LEVEL_TIME / 360 to get milliseconds.
        return player.model.getTimeLeft() * Config.LEVEL_TIME / 360;
    }

    @Test
    public void aKillGivesBackItsTimeBonusButNeverStartsTheClockLaterThanNow() throws Exception {
        float passed = passedAfterAKillAt(new GamePlayer(Config.ARCADE), 1400);
        // Without the bonus, 1400 ms of waiting less the kill's time bonus leaves 300 to 1000 ms
        // passed.
        assertTrue("passed: " + passed, passed >= 300 && passed < 1000);

        GamePlayer bought = new GamePlayer(Config.ARCADE);
        bought.model.setTimeBonus(true);
        bought.model.startNewGame();
        passed = passedAfterAKillAt(bought, 1400);
        // With the bonus, the kill gives back more than has passed, yet the passed time stays at
        // or above zero.
        assertTrue("passed: " + passed, passed >= 0 && passed < 300);
    }
}
