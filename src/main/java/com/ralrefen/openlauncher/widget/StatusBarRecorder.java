/*
 * Draws a recording indicator next to the status bar clock and runs a countdown from 3 before it.
 * startRecording fades the borrowed clock text out, fades this view in and calls runCountdown.
 * runCountdown shows 3, 2 and 1 in the clock text, then fires the listener, sets recording and
 * starts the status_bar_bg_recorder animation. resetRunnable ends the indicator 4 s later and
 * restores the clock, while stopRecording cancels everything at once. StatusBar reads the public
 * counting and recording flags to know when it must not write the time.
 */
package com.ralrefen.openlauncher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.settings.AppSettings;
import com.ralrefen.openlauncher.widget.OnStartListener;

import app.util.Logger;
import app.util.StringUtils;

public class StatusBarRecorder extends View {
    /**
     * recording is true while the circles are drawn; counting is true while countdown digits are
     * shown.
     */
    public boolean recording = false;
    public boolean counting = false;
    private Paint paint;
    private OnStartListener listener;
    private TextViewExt timeText;
    private int countdown;
    /**
     * Half of each digit's cycle: 400 ms fading in and 400 ms fading out, so 3, 2 and 1 take about
     * 2.4 s.
     */
    private final int duration = 400;
    /**
     * Runs 4 s after recording starts unless stopRecording removes it first; it clears the
     * circles, then restores the clock text and fades it in over 1 s.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            recording = false;
            invalidate();
            if (timeText != null) {
                timeText.setText(StringUtils.formatTime(System.currentTimeMillis(), AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm"));
                timeText.animate().alpha(1).setDuration(1000).setListener(null).start();
            }
        }
    };

    public StatusBarRecorder(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    // fades each countdown number in and out, then starts the recording indicator
    private void runCountdown() {
        if (countdown <= 0) {
            counting = false;
            if (listener != null) listener.onStart();
            recording = true;
            invalidate();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.status_bar_bg_recorder));
            postDelayed(resetRunnable, 1000 * 4);
        } else {
            counting = true;
            timeText.setText("    " + countdown + "    ");
            timeText.animate().setDuration(duration).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The same listener drives both halves: a fade-in ending at alpha 1 starts the
                    // fade-out, and a finished fade-out moves on to the next digit.
                    if (timeText.getAlpha() == 1) {
                        timeText.animate().setDuration(duration).alpha(0).setListener(this).start();
                    } else {
                        countdown--;
                        runCountdown();
                    }
                }
            }).start();
        }
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // -1 as a color int is opaque white.
        paint.setColor(-1);
        paint.setStrokeWidth(getContext().getResources().getDimension(R.dimen._1sdp));
    }

    public void startRecording(TextViewExt textViewExt, OnStartListener listener) {
        timeText = textViewExt;
        this.listener = listener;
        invalidate();
        // The clock fades out over 600 ms before the countdown starts; the new listener replaces
        // any earlier one.
        timeText.animate().setDuration(duration + 200).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This animate() belongs to the recorder itself, which fades in while the
                // countdown starts in the clock text.
                animate().setDuration(duration).alpha(1).setListener(null).start();
                countdown = 3;
                runCountdown();
            }
        }).start();


    }

    public void stopRecording(TextViewExt textViewExt) {
        timeText = textViewExt;
        counting = false;
        // Removing resetRunnable keeps a pending reset from firing after the stop.
        removeCallbacks(resetRunnable);
        recording = false;
        try {
            if (getAnimation() != null) {
                getAnimation().cancel();
                getAnimation().reset();
            }
            clearAnimation();
        } catch (Exception e) {
            Logger.logError("stopRecording", e);
        }
        animate().setListener(null).cancel();
        setAlpha(0);


        timeText.setText(StringUtils.formatTime(System.currentTimeMillis(), AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm"));
        // setListener(null) before cancel keeps the countdown listener from reacting to the
        // cancelled animation.
        timeText.animate().setListener(null).cancel();
        timeText.setAlpha(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!recording) return;
        paint.setStyle(Paint.Style.FILL);
        // Filled dot of radius height/5.6 inside a ring of radius height/2.8, both centred; e.g. a
        // height of 28 px gives 5 and 10 px.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 5.6f, paint);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 2.8f, paint);
    }
}
