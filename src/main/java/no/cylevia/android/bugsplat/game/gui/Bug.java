/*
 * Drives one enemy sprite. Each update moves it by its own speed plus the world drift. If it has
 * gone off screen while heading away, it is steered back toward a random point in the middle of
 * the screen. Its drawing angle also wobbles, and it sometimes picks a new random target. seek()
 * and flee() set a speed of length baseSpeed toward or away from a point, and setSpeed() turns
 * that heading into a rotation in degrees. Lives count down through hit() and are checked with
 * isDead().
 */
package no.cylevia.android.bugsplat.game.gui;

import android.graphics.Bitmap;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.util.MonsterFactory;
import no.cylevia.android.bugsplat.util.Vector2d;

public class Bug extends MovingImage {

    /**
     * rotationModifier starts at +5 and is flipped before each add, so rotation goes 90, 85, 90,
     * 85 and the sprite swings between its heading and 5 degrees below it.
     */
    private static final float MAX_ROTATION = 5;

    /**
     * Time in milliseconds of the last flee(); random re-seeks are held off until FLEE_DURATION
     * has passed. lastTick is the time of the last wobble step.
     */
    private long fleetime = 0;
    private long lastTick = 0;

    private Vector2d delta = new Vector2d(0, 0);
    private Vector2d target = new Vector2d(0, 0);

    float baseSpeed;
    private int lives;
    private int startLives;
    private String name;
    private float rotation;
    private float rotationModifier;
    private MonsterFactory.MonsterType type;

    public Bug(Vector2d position, float baseSpeed, MonsterFactory.MonsterType type, Bitmap image, String name, int lives) {

        super(position, new Vector2d(0, 0), image);

        this.baseSpeed = baseSpeed;

        this.lives = lives;
        startLives = lives;

        this.name = name;

        rotation = 90;
        rotationModifier = MAX_ROTATION;

        this.type = type;
        lastTick = System.currentTimeMillis();
    }

    @Override
    public void updatePosition(int width, int height, Vector2d worldSpeed) {

        super.updatePosition(width, height, worldSpeed);

        // Each limit lies half a sprite beyond an edge, so the bug turns back only once it is
        // mostly off screen. Each test also requires the speed to point away from that edge, so a
        // bug entering from outside is not turned around.
        float leftLimit = -image.getWidth() / 2;
        float rightLimit = image.getWidth() / 2 + width;
        float topLimit = -image.getHeight() / 2;
        float bottomLimit = image.getHeight() / 2 + height;

        if (speed.getX() > 0 && position.getX() > rightLimit) {
            // The new target lies in the central box, 30 to 70 percent of the width and 20 to 80
            // percent of the height; on a 1000 by 500 screen that is x 300 to 700 and y 100 to
            // 400.
            seek(new Vector2d(width * 0.3f + (float) Math.random() * width * 0.4f, height * 0.2f + (float) Math.random() * height * 0.6f));
        } else if (speed.getX() < 0 && position.getX() < leftLimit) {
            seek(new Vector2d(width * 0.3f + (float) Math.random() * width * 0.4f, height * 0.2f + (float) Math.random() * height * 0.6f));
        } else if (speed.getY() > 0 && position.getY() > bottomLimit) {
            seek(new Vector2d(width * 0.3f + (float) Math.random() * width * 0.4f, height * 0.2f + (float) Math.random() * height * 0.6f));
        } else if (speed.getY() < 0 && position.getY() < topLimit) {
            seek(new Vector2d(width * 0.3f + (float) Math.random() * width * 0.4f, height * 0.2f + (float) Math.random() * height * 0.6f));
        }

        //Rotate bug animation
        if (System.currentTimeMillis() > lastTick + 50) {
            lastTick = System.currentTimeMillis();
            rotationModifier *= (-1);
            rotation += rotationModifier;
        }

        //Now and then pick a new random target once the flee period is over
        if (Math.random() <= 0.05) {
            if (System.currentTimeMillis() > fleetime + Config.FLEE_DURATION) {
                seek(new Vector2d(width * 0.3f + (float) Math.random() * width * 0.4f, height * 0.2f + (float) Math.random() * height * 0.6f));
            }
        }

    }

    public float getRotation() {
        return rotation;
    }

    @Override
    public void setSpeed(Vector2d speed) {
        super.setSpeed(speed);
        // atan2 gives the heading in radians, dividing by pi/180 converts it to degrees, and
        // adding 90 offsets it; a speed of (1,0) gives 90 and (0,1) gives 180.
        rotation = (float) (Math.atan2(speed.getY(), speed.getX()) / 0.017453292519943295) + 90;
    }

    /**
     * Computes target minus position in the reused delta field, normalises it and scales it by
     * baseSpeed, so the speed length is baseSpeed however far away the target is.
     */
    public void seek(Vector2d seekTarget) {
        target.set(seekTarget);
        delta.set(target);
        delta.subtract(position);
        Vector2d velocity = delta.getNormalized().multiply(baseSpeed);

        setSpeed(velocity);
    }

    /**
     * Works like seek() with the difference reversed to position minus target, so the bug moves
     * straight away from the point. It also stamps fleetime to pause random re-seeks.
     */
    public void flee(Vector2d fleeTarget) {

        target.set(fleeTarget);
        delta.set(position);
        delta.subtract(target);
        Vector2d velocity = delta.getNormalized().multiply(baseSpeed);

        setSpeed(velocity);
        fleetime = System.currentTimeMillis();
    }

    public void hit() {
        lives--;
    }

    /**
     * hit() keeps counting below zero, so this tests for zero or less rather than equality.
     */
    public boolean isDead() {
        return lives <= 0;
    }

    public int getLives() {
        return lives;
    }

    public int getStartLives() {
        return startLives;
    }

    public String getName() {
        return name;
    }

    public MonsterFactory.MonsterType getType() {
        return type;
    }

    public float getBaseSpeed() {
        return baseSpeed;
    }
}
