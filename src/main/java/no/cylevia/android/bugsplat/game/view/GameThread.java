package no.cylevia.android.bugsplat.game.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Thread for drawing onto a canvas in a separate thread.
 */
public class GameThread extends Thread {

	long fps = 0;
	long counter = 0;
	long totalTime = 0;

	/** Boolean indicating if the thread is currently running. */
	private volatile boolean isRunning = false;

	/** Boolean indicating if hardware acceleration is supported. */
	private boolean accelerated = false;

	/** The holder. */
	private SurfaceHolder holder;

	/** The game panel object. */
	private GameSurfaceView view;

	/**
	 * Constructor.
	 * 
	 * @param surfaceHolder
	 *            SurfaceHolder
	 * @param accelerated
	 *            true if hardware acceleration is supported
	 * @param surfaceView
	 *            GameSurfaceView
	 */
	public GameThread(final SurfaceHolder surfaceHolder,
			final boolean accelerated, final GameSurfaceView surfaceView) {
		holder = surfaceHolder;
		view = surfaceView;
		this.accelerated = accelerated;
	}

	/**
	 * Setter for the running state.
	 * 
	 * @param running
	 *            boolean
	 */
	public void setRunning(final boolean running) {
		isRunning = running;
	}

	@Override
	public void run() {
		long start = 0;
		while (isRunning) {
			// hardware acceleration disabled
			if (!accelerated) {
				Canvas c = null;
				final long framePeriod = 25;
				try {
					// start is taken after the lock, so time spent waiting for the canvas is not
					// counted in the frame.
					c = holder.lockCanvas(null);
					start = System.currentTimeMillis();
					// isRunning is checked again under the holder lock, so a stop requested while
					// waiting skips the draw.
					synchronized (holder) {
						if (isRunning) {
							view.doDraw(c);
						}
					}
				} finally {
					// A null canvas means the surface is not ready; that pass neither draws nor
					// sleeps.
					if (c != null) {
						holder.unlockCanvasAndPost(c);
						totalTime += (System.currentTimeMillis() - start);
						counter++;

						if (counter == 1000) {

							// Averages drawing time only, since sleep is excluded: 1000 frames in
							// 20000 ms gives 50.
							fps = (counter * 1000) / totalTime;
							totalTime = 0;
							counter = 0;
						}
						final long end = System.currentTimeMillis();

						long wait;
						// Pads each frame to 25 ms, which caps the rate near 40 frames per second.
						// A 10 ms frame sleeps 15.
						if ((end - start) > framePeriod) {
							wait = 0;
						} else {
							wait = framePeriod - (end - start);
						}

						try {
							Thread.sleep(wait);
						} catch (final InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
	}
}
