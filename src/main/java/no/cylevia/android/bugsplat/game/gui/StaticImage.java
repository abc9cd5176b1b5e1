/*
 * Holder that pairs a bitmap with a screen position for images that do not move on their own;
 * Bonus builds on it.
 */
package no.cylevia.android.bugsplat.game.gui;

import android.graphics.Bitmap;

import no.cylevia.android.bugsplat.util.Vector2d;

public class StaticImage {
    /**
     * Package-private, so subclasses in this package such as Bonus can use them directly.
     */
    Vector2d position;
    Bitmap image;

    public StaticImage(Vector2d position, Bitmap image) {
        this.position = position;
        this.image = image;
    }

    public Vector2d getPosition() {
        return position;
    }

    public Bitmap getImage() {
        return image;
    }


}
