package no.cylevia.android.bugsplat.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Abstract class that extends SurfaceView and implements the SurfaceHolder
 * Callback interface.
 */
public abstract class GameSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	protected GameThread thread;

	long lastTime = 0, totalTime = 0;
	int frameCounter = 0;
	boolean initialized = false;
	private boolean accelerated = false;

	int pixelFormat;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context
	 */
	public GameSurfaceView(final Context context) {
		// The view keeps the application context, so getContext() returns that context rather than
		// the activity.
		super(context.getApplicationContext());
		// register our interest in hearing about changes to our surface
		getHolder().addCallback(this);
		setKeepScreenOn(true);
		initialized = false;

		pixelFormat = PixelFormat.OPAQUE;

		this.getHolder().setFormat(PixelFormat.OPAQUE);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false; // no dithering when decoding
		options.inScaled = false; // no density scaling when decoding
		// The format is set to OPAQUE just above, so the RGB_565 branch is always taken.
		if (pixelFormat == PixelFormat.RGB_565
				|| pixelFormat == PixelFormat.OPAQUE) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		} else {
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		initialized = true;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		frameCounter++;
		if (frameCounter == 100) {
		}
		if (initialized) {
			updateGameView(canvas);
			invalidate();
			totalTime += System.currentTimeMillis() - lastTime;
			lastTime = System.currentTimeMillis();
		}
	}

	/**
	 * Draws the game view; called from the game thread.
	 * 
	 * @param canvas
	 *            Canvas
	 */
	protected void doDraw(final Canvas canvas) {
		if (initialized) {
			updateGameView(canvas);
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		startDrawing();
	}

	public void startDrawing() {
		// hardware acceleration has been disabled
		if (accelerated == false) {
			// Keeps a second thread from drawing to the same holder.
			if (thread == null) {
				// create the game loop thread
				thread = new GameThread(getHolder(), accelerated, this);
				// Starts the thread.
				thread.setRunning(true);
				thread.start();
			}
		} else {
			// With acceleration the view draws itself: onDraw renders and invalidates after every
			// frame to ask for the next.
			setWillNotDraw(false);
		}
	}

	@Override
	public void surfaceChanged(final SurfaceHolder surfaceHolder,
			final int format, final int width, final int height) {
		// Stop the thread before restarting. Because of its null check, startDrawing alone would
		// keep the old thread.
		stopThread();
		startDrawing();
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return
		stopThread();
	}

	/**
	 * Stops the thread.
	 */
	private void stopThread() {
		if (thread != null) {
			boolean retry = true;
			thread.setRunning(false);
			// Interrupted joins are retried until the drawing thread has ended, so it never
			// touches the surface after this returns.
			while (retry) {

				try {
					thread.join();
					retry = false;
					// A finished Thread cannot be started again. Clearing the reference lets
					// startDrawing create a fresh one.
					thread = null;
				} catch (final InterruptedException e) {

				}
			}
		}
	}

	/**
	 * Pauses the thread, called when activity pauses.
	 */
	public void pause() {
		stopThread();
	}

	/**
	 * Updates the game view itself.
	 * 
	 * @param canvas
	 *            Canvas
	 */
	protected abstract void updateGameView(Canvas canvas);

	/**
	 * Setter for the accelerated state.
	 * 
	 * @param accelerated
	 *            boolean
	 */
	public void setAccelerated(final boolean accelerated) {
		// Only startDrawing reads this, so set it before the surface is created.
		this.accelerated = accelerated;
	}
}
