/*
 * Checks that building an arcade GamePlayer, as a launch does, leaves both the app tracker and the
 * global tracker available from AnalyticsUtil.
 */
package no.cylevia.android.bugsplat.util.google;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.game.view.GamePlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyticsUtilTest {

    @Test
    public void theLaunchBuildsTheAppAndGlobalTrackers() {
        // Clears the shared instance so that only the GamePlayer construction below can have
        // created the trackers, not an earlier test.
        AnalyticsUtil.instance = null;
        new GamePlayer(Config.ARCADE);
        assertNotNull(AnalyticsUtil.getTracker(AnalyticsUtil.TrackerName.APP_TRACKER));
        assertNotNull(AnalyticsUtil.getTracker(AnalyticsUtil.TrackerName.GLOBAL_TRACKER));
    }
}
