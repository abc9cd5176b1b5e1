/*
 * Base for moving sprites. It holds a position, a per-update speed and a bitmap. updatePosition()
 * moves the sprite by its speed plus the world speed, so a speed of (2,0) with a world speed of
 * (0,1) moves it by (2,1) per update.
 */
package no.cylevia.android.bugsplat.game.gui;

import android.graphics.Bitmap;

import no.cylevia.android.bugsplat.util.Vector2d;

public abstract class MovingImage {
    Vector2d position;
    Vector2d speed;
    Bitmap image;

    public MovingImage(Vector2d position, Vector2d speed, Bitmap image) {
        this.position = position;
        this.speed = speed;
        this.image = image;
    }

    public Vector2d getPosition() {
        return position;
    }

    public Vector2d getSpeed() {
        return speed;
    }

    public Bitmap getImage() {
        return image;
    }

    public void updatePosition(int width, int height, Vector2d worldSpeed) {
        position.add(speed).add(worldSpeed);
    }

    /**
     * Replaces the speed vector itself; Bug overrides this to also update its rotation.
     */
    public void setSpeed(Vector2d speed) {
        this.speed = speed;
    }
}
