package no.cylevia.android.bugsplat.game.view;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import no.cylevia.android.bugsplat.Config;
import no.cylevia.android.bugsplat.GameActivity;
import no.cylevia.android.bugsplat.R;
import no.cylevia.android.bugsplat.game.GameEnums.GameMode;
import no.cylevia.android.bugsplat.game.gui.Bonus;
import no.cylevia.android.bugsplat.game.gui.Bug;
import no.cylevia.android.bugsplat.game.model.GameModel;
import no.cylevia.android.bugsplat.util.PrefsUtil;
import no.cylevia.android.bugsplat.util.Vector2d;

/**
 * Drives GameActivity as a player does: launches it as the launcher does, taps its GameView and
 * draws frames the way GameThread does.
 */
public class GamePlayer {

    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final GameView view;
    public final GameModel model;
    public final Bitmap screen;

    /** The preferences that the game reads, for a test to set before launch. */
    public static SharedPreferences prefs() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    public GamePlayer(int variant) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // PrefsUtil keeps the first preferences it is given, and the test runner keeps statics
            // from one test to the next.
            Field util = PrefsUtil.class.getDeclaredField("util");
            util.setAccessible(true);
            util.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.music), new ShadowMediaPlayer.MediaInfo(1600, 0));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (variant == Config.ENDURANCE) {
            intent.putExtra(GameActivity.VARIANT, Config.ENDURANCE);
        }
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        model = view.model;
        screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** Draws one frame into screen as GameThread does, and returns the lines of text drawn. */
    public String frame() {
        final StringBuilder text = new StringBuilder();
        view.doDraw(new Canvas(screen) {
            @Override
            public void drawText(String line, float x, float y, Paint paint) {
                text.append(line).append('\n');
                super.drawText(line, x, y, paint);
            }
        });
        return text.toString();
    }

    public GameThread thread() {
        return view.thread;
    }

    /** Taps past a panel (splash, announcement, result) and draws the next frame. */
    public void tapPanel() {
        tap(1, 1);
        frame();
    }

    public void tap(float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Taps just beside a bug that no bonus covers, and draws the frame that resolves the tap. */
    public void splat() {
        Bug target = model.getBugs().get(0);
        for (Bug bug : model.getBugs()) {
            if (free(bug.getPosition())) {
                target = bug;
                break;
            }
        }
        tap(target.getPosition().getX() - 1, target.getPosition().getY() - 1);
        frame();
    }

    /** Taps a spot that no bug or bonus is near, and draws the frame that resolves the tap. */
    public void miss() {
        for (int y = 0; y < screen.getHeight(); y += 5) {
            for (int x = 0; x < screen.getWidth(); x += 5) {
                Vector2d spot = new Vector2d(x, y);
                boolean clear = free(spot);
                for (Bug bug : model.getBugs()) {
                    clear &= !near(spot, bug.getPosition());
                }
                if (clear) {
                    tap(x, y);
                    frame();
                    return;
                }
            }
        }
        throw new AssertionError("no free spot to miss on");
    }

    /** Splats bugs until the level, or its mode, ends. */
    public void clearLevel() {
        GameMode mode = model.getMode();
        int level = model.getLevel();
        for (int i = 0; i < 100 && model.getMode() == mode && model.getLevel() == level; i++) {
            splat();
        }
    }

    /** Plays from the splash through every level and panel before the given level. */
    public void playTo(int level) {
        while (model.getLevel() < level) {
            assertNotEquals(GameMode.GAME_OVER, model.getMode());
            if (model.getMode() == GameMode.RUNNING || model.getMode() == GameMode.INTERMISSION_RUNNING
                    || model.getMode() == GameMode.BOSS_RUNNING) {
                clearLevel();
            } else {
                tapPanel();
            }
        }
    }

    /**
     * Starts the view's drawing thread on a surface that draws into screen, and returns the count
     * of frames it draws.
     */
    public AtomicInteger startDrawing() {
        final AtomicInteger frames = new AtomicInteger();
        final Canvas canvas = new Canvas(screen);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        frames.incrementAndGet();
                        return canvas;
                    }
                    return null;
                });
        view.thread = new GameThread(holder, false, view);
        view.thread.setRunning(true);
        view.thread.start();
        return frames;
    }

    private boolean free(Vector2d spot) {
        for (Bonus bonus : model.getBonuses()) {
            if (bonus.isVisible() && near(spot, bonus.getPosition())) {
                return false;
            }
        }
        return true;
    }

    /** Near enough that a tap on one touches the other, with the largest hit radius. */
    private boolean near(Vector2d a, Vector2d b) {
        float reach = 2 * Math.max(view.width, view.height) / 15f + 2;
        return Math.abs(a.getX() - b.getX()) < reach && Math.abs(a.getY() - b.getY()) < reach;
    }
}
