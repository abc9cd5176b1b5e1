/*
 * Bug remains that drift with the world and fade out. Each position update lowers alpha by
 * SPLAT_DISSOLVE_RATE and flags the splat removed once alpha reaches zero or less.
 */
package no.cylevia.android.bugsplat.game.gui;

import android.graphics.Bitmap;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.util.Vector2d;

public class Splat extends MovingImage {

    int alpha = Config.SPLAT_START_ALPHA;

    private boolean removed = false;

    public Splat(Vector2d position, Vector2d speed, Bitmap image) {
        super(position, speed, image);
    }

    @Override
    public void updatePosition(int width, int height, Vector2d worldSpeed) {
        super.updatePosition(width, height, worldSpeed);

        // With a start of 250 and a rate of 1, the 250th update brings alpha to 0 and sets
        // removed.
        alpha -= Config.SPLAT_DISSOLVE_RATE;
        if (alpha <= 0) {
            removed = true;
        }
    }


    public boolean isRemoved() {
        return removed;
    }

    public int getAlpha() {
        return alpha;
    }
}
