/*
 * Score bitmap that moves by its own speed only, ignoring the world drift. It flags itself removed
 * once it has risen more than SCORE_TRAVEL_DISTANCE above its start.
 */
package no.cylevia.android.bugsplat.game.gui;

import android.graphics.Bitmap;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.util.Vector2d;

public class Score extends MovingImage {

    Vector2d startPosition;
    boolean removed;

    public Score(Vector2d position, Vector2d speed, Bitmap image) {
        super(position, speed, image);
        this.startPosition = position.copy();
        removed = false;
    }

    public void updatePosition() {
        position.add(speed);

        // Only upward travel counts, because y shrinks going up: from a start y of 400 it is
        // removed once y falls below 300.
        if (startPosition.getY() - position.getY() > Config.SCORE_TRAVEL_DISTANCE) {
            removed = true;
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
