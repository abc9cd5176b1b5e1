/*
 * Draws every frame of the game from the state held in a GameModel, and forwards touches to the
 * GameActivity controller. The drawing thread started by GameSurfaceView calls doDraw, which calls
 * updateGameView here on every frame. That method paints the background, then picks one screen
 * from the model's mode. In the running modes it first calls model.update() and moves bugs, splats
 * and score images, so drawing also moves the game forward. Paint objects and rectangles are built
 * once in the constructor and shared by all draw methods, which reset alignment and alpha before
 * they use them.
 */
package no.cylevia.android.bugsplat.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.List;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.GameActivity;
import no.cylevia.android.bugsplat.R;
import no.cylevia.android.bugsplat.game.GameEnums.GameMode;
import no.cylevia.android.bugsplat.game.GameEnums.Variant;
import no.cylevia.android.bugsplat.game.gui.Bonus;
import no.cylevia.android.bugsplat.game.gui.Bug;
import no.cylevia.android.bugsplat.game.gui.Score;
import no.cylevia.android.bugsplat.game.gui.Splat;
import no.cylevia.android.bugsplat.game.gui.StaticImage;
import no.cylevia.android.bugsplat.game.model.GameModel;
import no.cylevia.android.bugsplat.util.TextUtil;

/**
 * This class handles all the rendering of the game. The data to be drawn is
 * taken from the GameModel class.
 */
public class GameView extends GameSurfaceView {

    /** Reference to the controller (the game activity). */
    GameActivity controller;

    /** Reference to the current game model. */
    GameModel model;

    /** List containing all the current bonuses. */
    List<Bonus> bonuses;
    /** The width of the screen (phone or emulator). */
    int width;
    /** The height of the screen (phone or emulator). */
    int height;

    // pens
    /** Pen for splat images (alpha) and panel backgrounds. */
    Paint transparency;
    /** Pen for the bug images. */
    Paint monsterPaint;
    /** Pen for the canvas. (High score, messages etc) */
    Paint canvasPaint;
    /** Pen for the time left arc. */
    Paint timer;

    /** Filter tinting the bug images red. */
    ColorFilter redFilter = new LightingColorFilter(0xFFFF0000, 0x00000001);
    /** Filter tinting the bug images yellow. */
    ColorFilter yellowFilter = new LightingColorFilter(0xFFFFFF00, 0x00000001);

    // strings
    /** String containing the score text. */
    String score;
    /** String containing the level text. */
    String level;

    /** Text size of the canvas pen. */
    private float textSize;

    /**
     * Bottom-left square whose side is one sixth of the display height; the time-left pie is drawn
     * in it. For height 480 it is (0, 400, 80, 480).
     */
    RectF timerRect = new RectF();
    /**
     * Rounded panel behind every overlay screen. It is inset by width/20 on the sides and
     * height/10 at top and bottom. Integer division runs before the multiply, so for 800x480 it is
     * (40, 48, 760, 432).
     */
    RectF panelRect = new RectF();

    /**
     * Only ever assigned ACTION_DOWN, and only in onTouchEvent. There it is compared to decide
     * whether a move or up event is forwarded to the controller.
     */
    private int lastEvent;

    /**
     * Rotation angle of the boss image on the boss screen.
     */
    private int rotation = 0;

    /**
     * Constructor.
     * 
     * @param context
     *            Context
     */
    public GameView(final Context context) {
        // The superclass registers this view as the surface callback, so the drawing thread starts
        // once the surface exists and then calls updateGameView.
        super(context);
        setKeepScreenOn(true);
        initialize(context);
    }

    /**
     * Initializer.
     * 
     * @param context
     *            Context
     */
    private void initialize(final Context context) {
        // Width and height come from the default display, not from this view. Later code mixes
        // them with getWidth(), which is the view's own laid-out width.
        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // Integer division happens before the value is stored as a float, so a 480-pixel display
        // gives a text size of 24.
        textSize = height / 20;
        // Must run after textSize is set, because setupPaint copies textSize into canvasPaint.
        setupPaint();
        setupStrings();
        timerRect.set(0, height - height / 6, height / 6, height); 
        panelRect.set(width/20, height/10, width/20*19, height/10*9 );
    }

    /**
     * Sets up the strings used in the views.
     */
    private void setupStrings() {
        // These labels are used as prefixes with the number appended directly, as in score +
        // model.getScore().
        score = getResources().getString(R.string.score);
        level = getResources().getString(R.string.level);
    }

    /**
     * Sets up the paint.
     */
    private void setupPaint() {
        transparency = new Paint();
        monsterPaint = new Paint();
        canvasPaint = new Paint();

        // canvasPaint is shared by all text drawing. drawGameRunning switches it to LEFT and
        // RIGHT, so each other text method sets CENTER again before drawing.
        canvasPaint.setTextAlign(Align.CENTER);
        canvasPaint.setTextSize(textSize);
        canvasPaint.setColor(getResources().getColor(R.color.text_color));
        // Shadow with a 3-pixel radius and a 3-pixel offset down and to the right, coloured from
        // resources.
        canvasPaint.setShadowLayer(3f, 3f, 3f, getResources().getColor(
                R.color.shadow_color));
        canvasPaint.setAntiAlias(true);
        canvasPaint.setFakeBoldText(true);

        timer = new Paint();
        timer.setColor(getResources().getColor(R.color.timer_color));
        // This alpha is overwritten on every frame, because drawTimeLeft sets a new colour with
        // alpha 0xC0 before drawing the arc.
        timer.setAlpha(128);
        timer.setAntiAlias(true);

       
    }

    /**
     * Called once per frame by doDraw. model must already be set, since every branch reads from
     * it.
     */
    @Override
    protected void updateGameView(final Canvas canvas) {
        // Drawn first so every later layer lies on top of the background.
        drawBackground(canvas);
        // The panel colour is reset on every frame from the variant. setColor also resets alpha,
        // so each screen sets its own alpha on transparency after this.
        if (model.getVariant() == Variant.ARCADE) {
            transparency
                    .setColor(getResources().getColor(R.color.panelbackground));
        } else {
            transparency.setColor(getResources().getColor(
                    R.color.panelbackground2));
        }

        // Show splash screen at game start
        if (model.getMode() == GameMode.SHOW_SPLASH) {
            // The mode checks form one chain, so exactly one screen is drawn per frame. Modes not
            // listed draw only the background.
            drawSplash(canvas);
        }
        // Show new level
        else if (model.getMode() == GameMode.SHOW_INTERMISSION) {
            drawShowIntermission(canvas);
        }
        // Show intermission result
        else if (model.getMode() == GameMode.SHOW_INTERMISSION_RESULT) {
            drawShowIntermissionResult(canvas);
        }
        // Show boss encounter screen
        else if (model.getMode() == GameMode.SHOW_BOSS) {
            drawShowBoss(canvas);
        }
        // Show boss result.
        else if (model.getMode() == GameMode.SHOW_BOSS_RESULT) {
            drawShowBossResult(canvas);
        }
        // Show "game over" screen
        else if (model.getMode() == GameMode.GAME_OVER) {
            drawGameOver(canvas);
        }
        // Show pause screen
        else if (model.getMode() == GameMode.PAUSED) {
            drawPaused(canvas);
        }
        // Draw splat images, static images and moving images
        else if (model.getMode() == GameMode.RUNNING
                || model.getMode() == GameMode.INTERMISSION_RUNNING
                || model.getMode() == GameMode.BOSS_RUNNING) {
            // The model advances only in the three running modes. On splash, pause, result and
            // game-over screens the game state stays frozen while the screen is redrawn.
            model.update();
            // The order sets the layers: splats at the bottom, then score images, bugs, static
            // images and bonuses, and finally the text and the timer on top.
            drawSplatImages(canvas);
            drawScoreImages(canvas);
            drawMovingImages(canvas);
            drawStaticImages(canvas);
            drawGameRunning(canvas);
            drawConcurrentHits(canvas);
            drawTimeLeft(canvas);
            drawNextLevel(canvas);
            drawAchievement(canvas);
        }
    }

    /**
     * Draws the moving images (currently just the bugs).
     * 
     * @param canvas
     */
    private void drawMovingImages(final Canvas canvas) {
        for (final Bug monster : model.getBugs()) {
            // Positions advance here, inside drawing. The view's current width is passed with the
            // display height read in initialize.
            monster.updatePosition(getWidth(), height,
                    model.getBackgroundImage().getSpeed());
            // Half the bitmap size is subtracted below, so the bug's position is the centre of its
            // image.
            final int iw = monster.getImage().getWidth() / 2;
            final int ih = monster.getImage().getHeight() / 2;
            // Rotation is about the bug's own position. restore undoes it so the next bug and
            // later layers are drawn unrotated.
            canvas.save();
            canvas.rotate(monster.getRotation(), monster.getPosition().getX(),
                    monster.getPosition().getY());
            // monsterPaint is shared by all bugs, so the filter is cleared first and the previous
            // bug's tint cannot carry over.
            monsterPaint.setColorFilter(null);
            // The tint shows damage. A bug that starts with 3 or more lives turns yellow at 2
            // lives and red at 1. One that starts with 2 turns red at 1. One that starts with 1 is
            // never tinted.
            if (monster.getStartLives() > 2) {
                if (monster.getLives() == 1) {
                    monsterPaint.setColorFilter(redFilter);
                } else if (monster.getLives() == 2) {
                    monsterPaint.setColorFilter(yellowFilter);
                }
            } else {
                if (monster.getStartLives() == 2) {
                    if (monster.getLives() == 1) {
                        monsterPaint.setColorFilter(redFilter);
                    }
                }
            }

            canvas.drawBitmap(monster.getImage(),
                    monster.getPosition().getX() - iw, monster.getPosition()
                            .getY() - ih, monsterPaint);
            canvas.restore();
        }
    }

    /**
     * Draws the splat images.
     * 
     * @param canvas
     */
    private void drawSplatImages(final Canvas canvas) {
        for (final Splat movingImage : model.getSplatImages()) {
            movingImage.updatePosition(getWidth(), height, model
                    .getBackgroundImage().getSpeed());
            // A splat marked as removed is passed to model.remove but is still drawn in this
            // frame.
            if (movingImage.isRemoved()) {
                model.remove(movingImage);
            }
            final int iw = movingImage.getImage().getWidth() / 2;
            final int ih = movingImage.getImage().getHeight() / 2;
            // Each splat sets its own fade on the shared transparency paint. updateGameView resets
            // the colour at the start of the next frame.
            transparency.setAlpha(movingImage.getAlpha());
            canvas.drawBitmap(movingImage.getImage(), movingImage.getPosition()
                    .getX() - iw, movingImage.getPosition().getY() - ih,
                    transparency);
        }

    }

    /**
     * Draws both the static images and the bonuses.
     * 
     * @param canvas
     */
    private void drawStaticImages(final Canvas canvas) {
        // Static images are centred on their position and drawn without a paint.
        for (final StaticImage staticImage : model.getStaticImages()) {
            canvas.drawBitmap(staticImage.getImage(), staticImage.getPosition()
                    .getX()
                    - staticImage.getImage().getWidth() / 2, staticImage
                    .getPosition().getY()
                    - staticImage.getImage().getHeight() / 2, null);
        }

        // The bonuses field is refreshed from the model on every frame.
        bonuses = model.getBonuses();
        for (final Bonus b : bonuses) {
            // The bonus bitmap is drawn only while the bonus is visible. b.draw(canvas) below is
            // called for every bonus either way.
            if (b.isVisible()) {
                canvas.drawBitmap(b.getImage(),
                        b.getPosition().getX() - b.getImage().getWidth() / 2, b
                                .getPosition().getY()
                                - b.getImage().getHeight() / 2, null);
            }
            b.draw(canvas);
        }
    }

    /**
     * Draws the background.
     * 
     * @param canvas
     */
    private void drawBackground(final Canvas canvas) {
        model.getBackgroundImage().draw(canvas);

    }

    /**
     * Draws the running level, score, etc.
     * 
     * @param canvas
     */
    private void drawGameRunning(final Canvas canvas) {
        // ascent() is negative, so -ascent() puts the baseline just far enough down that the
        // text's top touches the top edge. Score is left-aligned at x=0 and level is right-aligned
        // at the view's right edge.
        canvasPaint.setTextAlign(Align.LEFT);
        canvas.drawText(score + model.getScore(), 0,
                -canvasPaint.ascent(), canvasPaint);

        canvasPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(level + model.getLevel(),
                getWidth(), -canvasPaint.ascent(), canvasPaint);
    }

    /**
     * Draws the "concurrent hits" text.
     * 
     * @param canvas
     */
    private void drawConcurrentHits(final Canvas canvas) {
        // Nothing is drawn unless the model reports at least one concurrent hit.
        if (model.getConcurrentHits() > 0) {
            canvasPaint.setTextAlign(Align.CENTER);
            canvas.drawText(
                    getResources().getString(R.string.splatmassacre) + " X"
                            + model.getConcurrentHits() + " "
                            + model.getConcurrentHitsString(),
                    getWidth() / 2, height / 6, canvasPaint);
        }
    }

    /**
     * Draws the next level notification.
     * 
     * @param canvas
     */
    private void drawNextLevel(final Canvas canvas) {
        // Shown only while the model flags the level-up notice, at a quarter of the display
        // height.
        if (model.isShowingNextLevel()) {
            canvasPaint.setTextAlign(Align.CENTER);
            canvas.drawText(
                    getResources().getString(R.string.level)
                            + model.getLevel(), getWidth() / 2, height / 4,
                    canvasPaint);
        }
    }

    /**
     * Draws the achievement notification.
     * 
     * @param canvas
     */
    private void drawAchievement(final Canvas canvas) {
        // Drawn at the vertical centre while the model flags a new achievement.
        if (model.isShowingAchievement()) {
            canvasPaint.setTextAlign(Align.CENTER);
            canvas.drawText(
                    getResources().getString(R.string.newachievement)
                            + model.getAchievementString(), getWidth() / 2,
                    height / 2, canvasPaint);
        }
    }

    /**
     * Draws the pause screen.
     * 
     * @param canvas
     */
    private void drawPaused(final Canvas canvas) {
        canvasPaint.setTextAlign(Align.CENTER);
        // Half-transparent panel, set after setColor in updateGameView so this alpha is the one
        // that applies.
        transparency.setAlpha(128);
        canvas.drawRoundRect(panelRect, 20, 20, transparency);
        canvas.drawText(getResources().getString(R.string.paused),
                getWidth() / 2, height / 2, canvasPaint);
    }

    /**
     * Draws the game over screen.
     * 
     * @param canvas
     */
    private void drawGameOver(final Canvas canvas) {
        canvasPaint.setTextAlign(Align.CENTER);
        transparency.setAlpha(128);
        canvas.drawRoundRect(panelRect, 20, 20, transparency);
        // With a = ascent() (negative), the lines sit at centre + 3a (above), the centre, centre −
        // 3a, and centre − 5a for the high-score line. Each gap is about three times the font's
        // ascent.
        canvas.drawText(getResources().getString(R.string.gameOver),
                getWidth() / 2, height / 2 + canvasPaint.ascent() * 3f,
                canvasPaint);
        canvas.drawText(score + model.getScore(), getWidth() / 2, height / 2,
                canvasPaint);
        canvas.drawText(getResources().getString(R.string.rank)
                + TextUtil.getRankStringFromScore(getContext(),
                        model.getScore()), getWidth() / 2, height / 2
                - canvasPaint.ascent() * 3f, canvasPaint);

        // The extra line appears only when the model says the score is a high score.
        if (model.isHighscore()) {
            canvas.drawText(getResources().getString(R.string.highscore),
                    getWidth() / 2, height / 2 - canvasPaint.ascent() * 5f,
                    canvasPaint);
        }
    }

    /**
     * Draws the intermission screen.
     * 
     * @param canvas
     */
    private void drawShowIntermission(final Canvas canvas) {
        canvasPaint.setTextAlign(Align.CENTER);
        transparency.setAlpha(128);
        canvas.drawRoundRect(panelRect, 20, 20, transparency);
        // Four lines placed evenly around the centre at offsets 3a, a, −a and −3a, where a is the
        // negative ascent.
        canvas.drawText(getResources().getString(R.string.intermission_1),
                getWidth() / 2, height / 2 + canvasPaint.ascent() * 3f,
                canvasPaint);
        canvas.drawText(getResources().getString(R.string.intermission_2),
                getWidth() / 2, height / 2 + canvasPaint.ascent(), canvasPaint);
        canvas.drawText(getResources().getString(R.string.intermission_3),
                getWidth() / 2, height / 2 - canvasPaint.ascent(), canvasPaint);
        canvas.drawText(getResources().getString(R.string.intermission_4),
                getWidth() / 2, height / 2 - canvasPaint.ascent() * 3f,
                canvasPaint);
    }

    /**
     * Draws the intermission result screen.
     * 
     * @param canvas
     */
    private void drawShowIntermissionResult(final Canvas canvas) {
        canvasPaint.setTextAlign(Align.CENTER);
        transparency.setAlpha(128);
        canvas.drawRoundRect(panelRect, 20, 20, transparency);
        canvas.drawText(
                getResources().getString(R.string.intermission_result_1),
                getWidth() / 2, height / 2 + canvasPaint.ascent() * 3f,
                canvasPaint);
        // Shows hits out of the target, for example "… 12/20".
        canvas.drawText(getResources().getString(R.string.intermission_result_2)
                + " " + model.getHits() + "/" + model.getMonstersToKill(),
                getWidth() / 2, height / 2, canvasPaint);

        // Fewer hits than the target shows the plain result line. Reaching or passing the target
        // shows the line with Config.TOTAL_CLEANUP_BONUS appended.
        if (model.getHits() < model.getMonstersToKill()) {
            canvas.drawText(
                    getResources().getString(R.string.intermission_result_3),
                    getWidth() / 2, height / 2 - canvasPaint.ascent() * 3f,
                    canvasPaint);
        } else {
            canvas.drawText(
                    getResources().getString(R.string.intermission_result_4)
                            + " " + Config.TOTAL_CLEANUP_BONUS, getWidth() / 2, height / 2
                            - canvasPaint.ascent() * 3f, canvasPaint);
        }

    }

    /**
     * Draws the boss encounter screen.
     * 
     * @param canvas
     */
    private void drawShowBoss(final Canvas canvas) {
        canvasPaint.setTextAlign(Align.CENTER);
        transparency.setAlpha(128);
        canvas.drawRoundRect(panelRect, 20, 20, transparency);

        canvas.save();

        // Adds 5 degrees per frame. The thread aims for at most one frame every 25 ms, which is up
        // to 200 degrees per second.
        rotation += 5;

        // The pivot is the boss's model position, while the bitmap below is drawn centred on the
        // view.
        canvas.rotate(rotation, model.getBoss().getPosition().getX(), model
                .getBoss().getPosition().getY());
        canvas.drawBitmap(model.getBoss().getImage(),
                getWidth() / 2 - model.getBoss().getImage().getWidth() / 2,
                height / 2 - model.getBoss().getImage().getHeight() / 2, null);
        // Restored before the text, so the boss details are drawn upright.
        canvas.restore();

        canvas.drawText(getResources().getString(R.string.boss_1),
                getWidth() / 2, height / 2 + canvasPaint.ascent() * 3f,
                canvasPaint);
        canvas.drawText(
                getResources().getString(R.string.boss_2)
                        + model.getBoss().getName(), getWidth() / 2, height
                        / 2 - canvasPaint.ascent() * 4f, canvasPaint);
        canvas.drawText(
                getResources().getString(R.string.boss_3)
                        + model.getBoss().getLives(), getWidth() / 2, height
                        / 2 - canvasPaint.ascent() * 6f, canvasPaint);
    }

    /**
     * Draws the boss result screen.
     * 
     * @param canvas
     */
    private void drawShowBossResult(final Canvas canvas) {
        canvasPaint.setTextAlign(Align.CENTER);
        transparency.setAlpha(128);
        canvas.drawRoundRect(panelRect, 20, 20, transparency);
        // On the result screen the boss is drawn centred and without rotation.
        canvas.drawBitmap(model.getBoss().getImage(),
                getWidth() / 2 - model.getBoss().getImage().getWidth() / 2,
                height / 2 - model.getBoss().getImage().getHeight() / 2, null);

        canvas.drawText(getResources().getString(R.string.boss_result_1),
                getWidth() / 2, height / 2 + canvasPaint.ascent() * 3f,
                canvasPaint);
        // The score comes from model.getIntermissionScore() and is appended after the label.
        canvas.drawText(getResources().getString(R.string.boss_result_2)
                + model.getIntermissionScore(), getWidth() / 2, height / 2
                - canvasPaint.ascent() * 4f, canvasPaint);
        canvas.drawText(getResources().getString(R.string.boss_result_3),
                getWidth() / 2, height / 2 - canvasPaint.ascent() * 6f,
                canvasPaint);

    }

    /**
     * Draws the splash screen.
     * 
     * @param canvas
     */
    private void drawSplash(final Canvas canvas) {
        canvasPaint.setTextAlign(Align.CENTER);
        transparency.setAlpha(128);
        canvas.drawRoundRect(panelRect, 20, 20, transparency);
        // The variant picks the text set. Both sets use six lines at offsets 5a, 3a, a, −a, −3a
        // and −5a from the centre.
        if (model.getVariant() == Variant.ARCADE) {
            canvas.drawText(getResources().getString(R.string.explain_1),
                    getWidth() / 2, height / 2 + canvasPaint.ascent() * 5f,
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.explain_2),
                    getWidth() / 2, height / 2 + canvasPaint.ascent() * 3f,
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.explain_3),
                    getWidth() / 2, height / 2 + canvasPaint.ascent(),
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.explain_4),
                    getWidth() / 2, height / 2 - canvasPaint.ascent(),
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.explain_5),
                    getWidth() / 2, height / 2 - canvasPaint.ascent() * 3f,
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.explain_6),
                    getWidth() / 2, height / 2 - canvasPaint.ascent() * 5f,
                    canvasPaint);
        } else {
            canvas.drawText(getResources().getString(R.string.endurance_1),
                    getWidth() / 2, height / 2 + canvasPaint.ascent() * 5f,
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.endurance_2),
                    getWidth() / 2, height / 2 + canvasPaint.ascent() * 3f,
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.endurance_3),
                    getWidth() / 2, height / 2 + canvasPaint.ascent(),
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.endurance_4),
                    getWidth() / 2, height / 2 - canvasPaint.ascent(),
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.endurance_5),
                    getWidth() / 2, height / 2 - canvasPaint.ascent() * 3f,
                    canvasPaint);
            canvas.drawText(getResources().getString(R.string.endurance_6),
                    getWidth() / 2, height / 2 - canvasPaint.ascent() * 5f,
                    canvasPaint);
        }

    }

    /**
     * Draws the score images.
     * 
     * @param canvas
     */
    private void drawScoreImages(final Canvas canvas) {
        // Score images move on their own without screen bounds, and ones marked removed are still
        // drawn in this frame.
        for (final Score score : model.getScoreImages()) {
            score.updatePosition();
            if (score.isRemoved()) {
                model.remove(score);
            }
            // Centred horizontally but drawn with the top edge at the position's Y, not centred
            // vertically.
            canvas.drawBitmap(score.getImage(), score.getPosition().getX()
                    - score.getImage().getWidth() / 2, score.getPosition()
                    .getY(), null);
        }
    }

    /**
     * Draws the time left arc.
     * 
     * @param canvas
     */
    private void drawTimeLeft(final Canvas canvas) {
        // Time left is treated as degrees from 0 to 360. Red grows with time left and green with
        // time used. At 360, red is 255 and green 0; at 90, red is 63 and green 191.
        timer.setColor(Color.argb(0xC0,
                (int) (model.getTimeLeft() / 360f * 255),
                (int) ((360f - model.getTimeLeft()) / 360f * 255), 0x00));
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise by the time left. useCenter
        // is true, so it draws a filled pie wedge.
        canvas.drawArc(timerRect, -90, model.getTimeLeft(), true, timer);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Stays true for forwarded events. Returning true on ACTION_DOWN tells Android this view
        // takes the rest of the gesture.
        boolean returnValue = true;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.lastEvent = MotionEvent.ACTION_DOWN;
            // Every down event goes to the controller.
            this.controller.performPress(motionEvent);
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent
                .getAction() == MotionEvent.ACTION_UP)
                && this.lastEvent != MotionEvent.ACTION_DOWN) {
            this.lastEvent = MotionEvent.ACTION_DOWN;
            this.controller.performPress(motionEvent);
        } else {
            // Events that are not forwarded get the standard SurfaceView handling.
            returnValue = super.onTouchEvent(motionEvent);
        }
        return returnValue;
    }

    /**
     * Must be called before the drawing thread reaches updateGameView, which reads the model on
     * every frame.
     */
    public void setModel(final GameModel model) {
        this.model = model;
    }

    /**
     * Must be set before the first touch, since onTouchEvent calls the controller directly.
     */
    public void setController(final GameActivity controller) {
        this.controller = controller;
    }

}
