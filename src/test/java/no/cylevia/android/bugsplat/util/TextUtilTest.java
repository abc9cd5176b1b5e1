/*
 * Checks under Robolectric that TextUtil turns scores into rank names, probing both sides of the
 * bounds: below a million and a half a bound's own score keeps the lower rank, and from there the
 * bound's score already earns the higher one.
 */
package no.cylevia.android.bugsplat.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

    @Test
    public void ranksRiseAboveEachBoundUpToAMillionAndAHalfThenFromIt() {
        Context context = RuntimeEnvironment.getApplication();
        // A negative score still gets the lowest rank.
        assertEquals("Bug Food", TextUtil.getRankStringFromScore(context, -5));
        assertEquals("Bug Food", TextUtil.getRankStringFromScore(context, 20000));
        // 20000 stays Bug Food and 20001 is Rookie, so this bound is exclusive.
        assertEquals("Rookie", TextUtil.getRankStringFromScore(context, 20001));
        assertEquals("Colonel", TextUtil.getRankStringFromScore(context, 1250000));
        // Exactly 1500000 already gives General, so this bound is inclusive.
        assertEquals("General", TextUtil.getRankStringFromScore(context, 1500000));
        assertEquals("Splat God", TextUtil.getRankStringFromScore(context, 10000000));
    }
}
