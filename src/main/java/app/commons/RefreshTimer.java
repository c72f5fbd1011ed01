/*
 * One self-reposting Runnable on a main-looper Handler does the counting: each run takes
 * tickMillis off remaining and posts itself again while remaining stays positive. With totalMillis
 * 2500 and tickMillis 1000, remaining goes 1500, 500, then -500, so onFinish fires after three
 * ticks, about 3000 ms. tickMillis must be positive for remaining to fall. cancel clears paused,
 * so a resume after cancel does nothing.
 */
package app.commons;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down on the main thread, one tick every tickMillis, until totalMillis have passed; then onFinish.
 */
public abstract class RefreshTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long totalMillis;
    private final long tickMillis;
    private long remaining;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining -= tickMillis;
            if (remaining > 0) {
                handler.postDelayed(this, tickMillis);
            } else {
                onFinish();
            }
        }
    };

    public RefreshTimer(long totalMillis, long tickMillis) {
        this.totalMillis = totalMillis;
        this.tickMillis = tickMillis;
    }

    public RefreshTimer start() {
        remaining = totalMillis;
        handler.postDelayed(tick, tickMillis);
        return this;
    }

    public void pause() {
        if (remaining > 0 && !paused) {
            handler.removeCallbacks(tick);
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // A resumed countdown waits a full tick, so any part of a tick that passed before
            // pause is not counted.
            handler.postDelayed(tick, tickMillis);
        }
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        remaining = 0;
        paused = false;
    }

    protected abstract void onFinish();
}
