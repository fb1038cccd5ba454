package com.dravavik.mall.widget.countDownView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:MM:SS (hours may pass 24) and counts it down once a second on the
 * main looper. When the time is up it shows 00:00:00 and calls the end listener once.
 * The end is kept as a point on SystemClock.elapsedRealtime(), so a late tick never drifts.
 * Detaching the view from its window stops it, unless setCanCountDown(true) lets it count on
 * while detached: a recycled list row reads as not running and is started again when bound to
 * its next item, and a view attached again without that resumes towards the same end. A view
 * that is never attached (FlashSalesActivity keeps one off screen) counts down too.
 */
public class CountdownView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private OnCountdownEndListener onCountdownEndListener;
    private boolean canCountDown;
    private boolean running;
    private boolean stoppedByDetach;
    private long elapsedRealTime;
    private long remainingTime;
    /** End of the countdown in SystemClock.elapsedRealtime() milliseconds. */
    private long endAt;
    /** Time left when the countdown last stopped or ended. */
    private long remainAtStop;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts (or restarts) counting down from the given milliseconds; zero or less ends at once.
     */
    public void start(long millis) {
        handler.removeCallbacks(tick);
        stoppedByDetach = false;
        endAt = SystemClock.elapsedRealtime() + millis;
        running = true;
        tick();
    }

    /**
     * Stops counting without calling the end listener.
     */
    public void stop() {
        if (running) {
            remainAtStop = Math.max(0, endAt - SystemClock.elapsedRealtime());
        }
        running = false;
        stoppedByDetach = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Milliseconds left: 0 once ended or if never started.
     */
    public long getRemainTime() {
        return running ? Math.max(0, endAt - SystemClock.elapsedRealtime()) : remainAtStop;
    }

    /**
     * Shows the given time without changing what is counted.
     */
    public void updateShow(long millis) {
        long seconds = (Math.max(0, millis) + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    public void setCanCountDown(boolean canCountDown) {
        this.canCountDown = canCountDown;
    }

    /**
     * With setRemainingTime, the moment a remaining time was measured: the end is then set to
     * that moment plus that time.
     */
    public void setElapsedRealTime(long elapsedRealTime) {
        this.elapsedRealTime = elapsedRealTime;
        endAt = elapsedRealTime + remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
        endAt = elapsedRealTime + remainingTime;
    }

    private void tick() {
        long left = endAt - SystemClock.elapsedRealtime();
        if (left <= 0) {
            running = false;
            remainAtStop = 0;
            updateShow(0);
            if (onCountdownEndListener != null) {
                onCountdownEndListener.onEnd(this);
            }
            return;
        }
        updateShow(left);
        // Next tick when the shown second changes.
        long delay = left % 1000;
        handler.postDelayed(tick, delay == 0 ? 1000 : delay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stoppedByDetach) {
            stoppedByDetach = false;
            running = true;
            tick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!canCountDown && running) {
            stop();
            stoppedByDetach = true;
        }
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView countdownView);
    }
}
