/*
 * Checks the launch window: full screen with no action bar, and the activity holding the same
 * model and view that GamePlayer finds in its content. It checks each variant's splash text and
 * panel colour, the scaled image sizes, and that a tap starts the level. Each stage is saved as a
 * PNG for inspection.
 */
package no.cylevia.android.bugsplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import no.cylevia.android.bugsplat.game.GameEnums.GameMode;
import no.cylevia.android.bugsplat.game.GameEnums.Variant;
import no.cylevia.android.bugsplat.game.view.GamePlayer;

/**
 * Starts the game as the launcher does, in both variants, taps through the splash and saves what
 * GameView draws under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {

    @Test
    public void startsFullScreenOnTheSplashOfItsVariant() throws IOException {
        GamePlayer arcade = new GamePlayer(Config.ARCADE);
        // The fullscreen bit must be set among the window flags.
        assertTrue((arcade.activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(arcade.activity.getActionBar());
        // The model and view found through the view hierarchy are the very objects the activity
        // holds.
        assertSame(arcade.model, arcade.activity.model);
        assertSame(arcade.view, arcade.activity.view);
        assertEquals(Variant.ARCADE, arcade.model.getVariant());
        assertEquals(GameMode.SHOW_SPLASH, arcade.model.getMode());
        // Bugs are a quarter of the 320 px wide display; background tiles are 256 px.
        assertEquals(256, arcade.model.getBackgroundImage().getImage().getWidth());
        assertTrue(arcade.frame().contains("ARCADE"));
        // (20, 60) lies on the splash panel and (5, 5) outside it; the arcade panel is bluer than
        // green, while the background outside is greener than blue.
        int panel = arcade.screen.getPixel(20, 60);
        int outside = arcade.screen.getPixel(5, 5);
        assertTrue(Color.blue(panel) > Color.green(panel) && Color.green(outside) > Color.blue(outside));
        save(arcade, "arcade-splash");
        arcade.tapPanel();
        assertEquals(GameMode.RUNNING, arcade.model.getMode());
        // The first bug is 80 px wide, a quarter of 320.
        assertEquals(80, arcade.model.getBugs().get(0).getImage().getWidth());
        save(arcade, "arcade-level1");

        GamePlayer endurance = new GamePlayer(Config.ENDURANCE);
        assertEquals(Variant.ENDURANCE, endurance.model.getVariant());
        assertTrue(endurance.frame().contains("ENDURANCE"));
        panel = endurance.screen.getPixel(20, 60);
        // The endurance panel is redder than green, which tells it apart from the blue arcade
        // panel.
        assertTrue(Color.red(panel) > Color.green(panel));
        save(endurance, "endurance-splash");
        endurance.tapPanel();
        save(endurance, "endurance-level1");
    }

    /**
     * Creates target/screens if it is missing and writes a PNG, which is lossless, so the quality
     * 100 has no effect; try-with-resources closes the file even when writing fails.
     */
    private static void save(GamePlayer player, String name) throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            player.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
