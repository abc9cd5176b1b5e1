/*
 * Creates the game's model and view, points both back at this activity, and then carries out what
 * they ask for. Touches go from the view through performPress to the model. The model calls back
 * for sounds, vibration, music, achievements and exit. The sound, music and vibration toggles are
 * read once in onCreate, so a preference changed later only takes effect on the next launch. The
 * sign-in callbacks write the game-services flag that achieve reads. The music player exists only
 * after startMusic, so the lifecycle methods check it for null.
 */
package no.cylevia.android.bugsplat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.google.example.games.basegameutils.GameHelper;

import no.cylevia.android.bugsplat.game.GameEnums.SoundType;
import no.cylevia.android.bugsplat.game.GameEnums.Variant;
import no.cylevia.android.bugsplat.game.model.GameModel;
import no.cylevia.android.bugsplat.game.view.GameView;
import no.cylevia.android.bugsplat.util.AppRater;
import no.cylevia.android.bugsplat.util.GameHelperListener;
import no.cylevia.android.bugsplat.util.PrefsUtil;
import no.cylevia.android.bugsplat.util.google.AnalyticsUtil;

/**
 * The launcher activity and the controller of one game: it joins GameModel and GameView, hands
 * touches to the model and plays the sounds, music and vibration that the model asks for.
 */
public class GameActivity extends Activity implements GameHelperListener {

    /** Intent extra holding Config.ARCADE or Config.ENDURANCE. */
    public static final String VARIANT = "variant";

    /** Sound resources in SoundType order. */
    private static final int[] SOUNDS = {R.raw.splat1, R.raw.splat2, R.raw.splat3, R.raw.splat4,
            R.raw.splat5, R.raw.wahwah, R.raw.fanfare, R.raw.rattle, R.raw.warning, R.raw.fire,
            R.raw.water, R.raw.achievement};

    /**
     * The five splat sounds that playRandomSplatSound picks from, each with equal chance.
     */
    private static final SoundType[] SPLAT_SOUNDS = {SoundType.SPLAT1, SoundType.SPLAT2,
            SoundType.SPLAT3, SoundType.SPLAT4, SoundType.SPLAT5};

    GameModel model;
    GameView view;
    /**
     * Built once in onCreate from the stored toggles and never rebuilt while the activity lives.
     */
    GameSettings settings;
    GameHelper gameHelper = new GameHelper();
    SharedPreferences prefs;
    SoundPool soundPool;
    /**
     * Indexed by SoundType ordinal and filled in SOUNDS order, so SOUNDS must list its resources
     * in the order SoundType declares its constants, or playSound plays the wrong sound.
     */
    int[] soundIds = new int[SOUNDS.length];
    /**
     * Null until startMusic runs with music enabled, and null again after cleanupAndExit.
     */
    MediaPlayer music;
    Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PrefsUtil.getInstance(this).getPrefs();
        // Each toggle counts as on when the preferences hold no value for it.
        settings = new GameSettings(prefs.getBoolean(GameSettings.SPLAT_SOUND, true),
                prefs.getBoolean(GameSettings.SPLAT_MUSIC, true),
                prefs.getBoolean(GameSettings.SPLAT_VIBRATE, true));
        AnalyticsUtil.create(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Caps the sounds playing at the same time at four.
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        for (int i = 0; i < SOUNDS.length; i++) {
            // The id returned by load, not the resource id, is what soundPool.play needs later.
            soundIds[i] = soundPool.load(this, SOUNDS[i], 1);
        }

        model = new GameModel(this);
        model.setController(this);
        // Any extra other than ENDURANCE, including no extra at all, gives the arcade variant.
        model.setVariant(getIntent().getIntExtra(VARIANT, Config.ARCADE) == Config.ENDURANCE
                ? Variant.ENDURANCE : Variant.ARCADE);
        view = new GameView(this);
        view.setController(this);
        view.setModel(model);
        setContentView(view);

        // Sign-in starts on every launch, and the result comes back through onSignInSucceeded or
        // onSignInFailed.
        gameHelper.beginUserInitiatedSignIn(this);
        // The tests show that this launch is counted and may bring up the rate prompt.
        AppRater.launched(this, prefs);
    }

    /**
     * Running play pauses and the drawing thread stops; a tap resumes play.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The model is paused before the view stops drawing, so the paused screen is what gets
        // drawn last.
        model.pauseGame();
        view.pause();
        if (music != null) {
            music.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the music restarts here; play itself stays paused until a tap.
        if (music != null) {
            music.start();
        }
    }

    public void performPress(MotionEvent motionEvent) {
        model.performPress(motionEvent.getX(), motionEvent.getY());
    }

    public void playSound(SoundType soundType) {
        if (settings.isSound()) {
            // Plays at full left and right volume, with priority 1, no loop and normal rate.
            soundPool.play(soundIds[soundType.ordinal()], 1, 1, 1, 0, 1);
        }
    }

    public void playRandomSplatSound() {
        // Math.random() is in [0, 1), so the index is 0 to 4; for example 0.73 × 5 = 3.65 becomes
        // 3, which is SPLAT4.
        playSound(SPLAT_SOUNDS[(int) (Math.random() * SPLAT_SOUNDS.length)]);
    }

    public void vibrate() {
        if (settings.isVibrate()) {
            vibrator.vibrate(Config.VIBRATE_TIME);
        }
    }

    public void startMusic() {
        if (settings.isMusic()) {
            // A new looping player is created on each call while music is enabled.
            music = MediaPlayer.create(this, R.raw.music);
            music.setLooping(true);
            music.start();
        }
    }

    /**
     * Unlocks the achievement only while the player is signed in.
     */
    public void achieve(String achievementId) {
        // The flag defaults to false, so nothing unlocks before a sign-in callback has set it.
        if (prefs.getBoolean(Config.SETTINGS_GAME_SERVICES_ENABLED, false)) {
            gameHelper.unlockAchievement(achievementId);
        }
    }

    public void cleanupAndExit() {
        if (music != null) {
            // The field is cleared after release so that later onPause or onResume calls skip the
            // released player.
            music.release();
            music = null;
        }
        finish();
    }

    @Override
    public void onSignInFailed() {
        // Clearing the flag makes every later achieve call do nothing until a sign-in succeeds.
        prefs.edit().putBoolean(Config.SETTINGS_GAME_SERVICES_ENABLED, false).commit();
    }

    @Override
    public void onSignInSucceeded() {
        prefs.edit().putBoolean(Config.SETTINGS_GAME_SERVICES_ENABLED, true).commit();
    }
}
