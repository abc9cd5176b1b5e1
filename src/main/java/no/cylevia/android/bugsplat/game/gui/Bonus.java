/*
 * Represents a bonus on screen that, once started, tints the whole canvas and scatters random
 * translucent circles for a fixed number of draw calls. A Bonus is visible from construction until
 * start() or remove() hides it. start() turns playing on and loads a countdown from Config by
 * bonus type, and each draw() then decrements it until zero ends playback. affect() takes one life
 * from a bug.
 */
package no.cylevia.android.bugsplat.game.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.game.GameEnums;
import no.cylevia.android.bugsplat.util.Vector2d;

public class Bonus extends StaticImage {

    Paint paint = new Paint();
    int bonusCount;
    private boolean visible = false;
    private boolean playing = false;
    private final GameEnums.BonusType bonusType;

    public Bonus(Vector2d position, Bitmap image, GameEnums.BonusType type) {
        super(position, image);

        bonusType = type;

        visible = true;
    }

    public void draw(Canvas c) {

        // Decrementing before the check means a fresh count of 30 shows the effect on 29 draws;
        // the 30th draw reaches zero and ends playback before painting. The counter keeps falling
        // below zero after that.
        bonusCount--;
        if (bonusCount == 0) {
            playing = false;
        }
        if (playing) {

            if (bonusType.equals(GameEnums.BonusType.FIRE)) {

                c.drawColor(Color.argb(64, 255, 0, 0));
                // Draws 30 circles at random spots, with the radius shrinking from 75 to 46 and
                // the green channel falling by 5 each time from 255 to 110, so the colours run
                // from yellow toward orange.
                for (int x = 0; x < 30; x++) {
                    paint.setColor(Color.argb(64, 255, 255 - x * 5, 0));
                    c.drawCircle((float) Math.random() * c.getWidth(), (float) Math.random() * c.getHeight(), 75 - x, paint);

                }
            } else if (bonusType.equals(GameEnums.BonusType.WATER)) {

                c.drawColor(Color.argb(64, 0, 0, 255));
                for (int x = 0; x < 30; x++) {
                    // Red and green both fall by 5 per circle, from white at 255 to a light blue
                    // at 110, 110, 255.
                    paint.setColor(Color.argb(64, 255 - (x * 5), 255 - (x * 5), 255));
                    c.drawCircle((float) Math.random() * c.getWidth(), (float) Math.random() * c.getHeight(), 75 - x, paint);
                }

            }
        }

    }

    public void start() {
        visible = false;
        playing = true;

        if (bonusType.equals(GameEnums.BonusType.FIRE)){
            bonusCount = Config.BONUS_FIRE_DURATION;
        } else if (bonusType.equals(GameEnums.BonusType.WATER)){
            bonusCount = Config.BONUS_WATER_DURATION;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    /**
     * Calls Bug.hit(), so isDead() on the bug afterwards tells whether this took its last life.
     */
    public void affect(Bug bug) {
        bug.hit();
    }

    public GameEnums.BonusType getBonusType() {
        return bonusType;
    }

    public void remove() {
        visible = false;
    }
}
