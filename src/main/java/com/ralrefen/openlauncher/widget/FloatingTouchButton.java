/*
 * Shows a draggable floating button in its own overlay window above other apps and turns touches
 * on it into launcher actions. Construction builds the window parameters, restores a saved
 * position and adds the view to the window manager. From then on, dispatchTouchEvent moves the
 * window by rewriting windowParams and calling updateViewLayout. Taps, double taps and long
 * presses are posted as ActionEvent strings on the default EventBus, and delayed runnables tell
 * them apart. After a release the button can snap to the nearest side edge, and after a few idle
 * seconds it dims. refreshLimitRect recomputes the drag bounds whenever the size or configuration
 * changes.
 */
package com.ralrefen.openlauncher.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.ViewCompat;

import com.launcher.launcher2022.R;

import app.util.Logger;

import app.settings.ActionEvent;
import app.settings.AppSettings;

public class FloatingTouchButton extends androidx.appcompat.widget.AppCompatImageView implements View.OnTouchListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ValueAnimator snapAnimator;
    private DisplayMetrics displayMetrics;
    /**
     * Allowed range for the window's x and y, set by refreshLimitRect; dragging and snapping clamp
     * against it.
     */
    private Rect dragBounds;
    /**
     * The raw screen coordinates and window position captured on ACTION_DOWN; ACTION_MOVE adds the
     * finger's raw travel to this saved window position.
     */
    private float touchDownRawX;
    private float touchDownRawY;
    private int downWindowX;
    private int downWindowY;

    /**
     * Milliseconds within which a second tap counts as a double tap, and for which a single tap's
     * event is held back.
     */
    private final int doubleClickInterval = 200;
    private long lastClickTime = 0;

    /**
     * Posted with a delay, so that the next ACTION_DOWN can cancel it.
     */
    private Runnable singleClickRunnable = () -> org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent("action_single_click_touch_button"));

    private boolean longPressTriggered = false;

    /**
     * Runs after twice the system long-press timeout unless a large move or a release removes it
     * first; the flag tells ACTION_UP to skip tap handling.
     */
    private Runnable longPressRunnable = () -> {
        // Khi long press xảy ra
        longPressTriggered = true;
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent("action_long_press_touch_button"));
    };

    public FloatingTouchButton(Context context) {
        super(context);
        init();
    }

    /**
     * Reads an Android framework dimension by name, in pixels, and returns 0 when the platform
     * does not define it.
     */
    private int getSystemDimen(String dim) {
        int resId = getResources().getIdentifier(dim, "dimen", "android");

        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    private void init() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        dragBounds = new Rect();

        setImageResource(R.drawable.ic_touch_default);
        setScaleType(ScaleType.CENTER_CROP);

        // Uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it; the window is
        // square at the scaled cell width, and touches outside it reach the windows behind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams = new WindowManager.LayoutParams(
                    AppSettings.getInstance().getScaledCellWidth(),
                    AppSettings.getInstance().getScaledCellWidth(),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
        } else {
            windowParams = new WindowManager.LayoutParams(
                    AppSettings.getInstance().getScaledCellWidth(),
                    AppSettings.getInstance().getScaledCellWidth(),
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
        }
        // With top-left gravity, x and y are pixel offsets from the top-left corner of the screen,
        // which the drag and snap arithmetic relies on.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The saved position is used only when saving is enabled; otherwise the button starts at x
        // 0, y 100.
        windowParams.x = AppSettings.getInstance().isTouchSavePosition() ? AppSettings.getInstance().getTouchPositionX() : 0;
        windowParams.y = AppSettings.getInstance().isTouchSavePosition() ? AppSettings.getInstance().getTouchPositionY() : 100;

        // Touch alpha is stored as a percentage, so 80 becomes 0.8.
        setAlpha(AppSettings.getInstance().getTouchAlpha() / 100f);
        setLayoutParams(windowParams);
        windowManager.addView(this, getLayoutParams());
        setOnTouchListener(this);

        postDelayed(fadeRunnable, 6000);
    }

    // Moves the overlay window along with the snap animation while attached
    private ValueAnimator.AnimatorUpdateListener onSnapUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Stops moving the window once the view is detached or removeFromWindow has nulled
            // windowManager.
            if (!ViewCompat.isAttachedToWindow(FloatingTouchButton.this)) return;
            windowParams.x = (int) animation.getAnimatedValue();
            if (windowManager == null) return;
            windowManager.updateViewLayout(FloatingTouchButton.this, windowParams);
        }
    };

    private void snapToEdge(int fromX) {
        // Goes to the right bound when fromX is past the middle of the travel range, otherwise to
        // the left. Example: a 1080 px screen and a 120 px button give a midpoint of 480, so fromX
        // 500 snaps right.
        int toX = (fromX > (displayMetrics.widthPixels - getWidth()) / 2) ? dragBounds.right : dragBounds.left;
        toX = Math.max(dragBounds.left, toX);
        toX = Math.min(dragBounds.right, toX);

        // The target x is saved before the animation runs, so the stored position is the final
        // one.
        if (AppSettings.getInstance().isTouchSavePosition()) AppSettings.getInstance().setTouchPositionX(toX);

        snapAnimator = ValueAnimator.ofInt(fromX, toX);
        snapAnimator.addUpdateListener(onSnapUpdateListener);
        // A zero duration jumps straight to the edge when animation is off; the overshoot lets the
        // button pass the edge slightly and settle back.
        snapAnimator.setDuration(AppSettings.getInstance().isTouchAnimation() ? 450 : 0);
        snapAnimator.setInterpolator(new OvershootInterpolator(1.25f));
        snapAnimator.start();
    }

    @Override
    public float getX() {
        if (windowParams != null) return windowParams.x;
        return super.getX();
    }

    @Override
    public float getY() {
        if (windowParams != null) return windowParams.y;
        return super.getY();
    }

    /**
     * An int overload, separate from View.setY(float), that moves the whole window vertically;
     * errors are ignored.
     */
    public void setY(int y) {
        try {
            if (windowParams != null) {
                windowParams.y = y;
                windowManager.updateViewLayout(this, windowParams);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    private final int autoFadeDelay = 3000;
    private Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            // Dims to 30% of the configured alpha, so 80 gives 0.24.
            float alpha = AppSettings.getInstance().getTouchAlpha() / 100f * 0.3f;
            setAlpha(alpha);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Records the start of the gesture, arms the long press and restores full
                    // alpha. It also cancels any pending dim and any held single tap, which lets a
                    // quick second tap become a double tap.
                    downWindowX = windowParams.x;
                    downWindowY = windowParams.y;
                    touchDownRawX = ev.getRawX();
                    touchDownRawY = ev.getRawY();

                    postDelayed(longPressRunnable, (long) ViewConfiguration.getLongPressTimeout() * 2);

                    removeCallbacks(fadeRunnable);
                    removeCallbacks(singleClickRunnable);

                    setAlpha(AppSettings.getInstance().getTouchAlpha() / 100f);
                    return true;
                case MotionEvent.ACTION_UP: {
                    // A long press has already posted its event, so this release only resets the
                    // flag and does not count as a tap.
                    if (longPressTriggered) {
                        longPressTriggered = false;
                    } else {
                        // Xác định có phải click không (không di chuyển quá nhiều)
                        int deltaX = (int) Math.abs(ev.getRawX() - touchDownRawX);
                        int deltaY = (int) Math.abs(ev.getRawY() - touchDownRawY);
                        // Less than 36 px of travel on both axes counts as a tap.
                        if (deltaX < 36 && deltaY < 36) {
                            // When custom action 1 is 0, the tap is posted at once with no
                            // double-tap wait; otherwise taps are timed against each other.
                            if (AppSettings.getInstance().getTouchCustomAction(1) == 0) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent("action_single_click_touch_button"));
                            } else {
                                long t = System.currentTimeMillis();
                                // Example: a tap released at 1000 ms holds its single tap until
                                // 1200 ms. The next ACTION_DOWN cancels it, and a release at 1150
                                // ms is 150 ms later, so a double tap is posted instead.
                                if ((t - lastClickTime) < doubleClickInterval) {
                                    // Double click
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent("action_double_click_touch_button"));
                                } else {
                                    // Có thể là single click, nhưng ta cần xem có double click không
                                    postDelayed(singleClickRunnable, doubleClickInterval);
                                }
                                lastClickTime = t;
                            }
                        }
                    }
                    if (AppSettings.getInstance().isTouchMoveToEdge()) snapToEdge(windowParams.x);

                    removeCallbacks(longPressRunnable);
                    removeCallbacks(fadeRunnable);
                    // Each release restarts the 3 s countdown to dimming.
                    postDelayed(fadeRunnable, autoFadeDelay);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The position is the down position plus the total raw travel rather than a
                    // sum of per-event steps, so int truncation does not build up.
                    int dx = (int) (ev.getRawX() - touchDownRawX);
                    int dy = (int) (ev.getRawY() - touchDownRawY);
                    int nowX = downWindowX + dx;
                    int nowY = downWindowY + dy;
                    if (nowX < dragBounds.left) nowX = dragBounds.left;
                    if (nowX > dragBounds.right) nowX = dragBounds.right;

                    windowParams.x = nowX;

                    if (nowY < dragBounds.top) nowY = dragBounds.top;
                    if (nowY > dragBounds.bottom) nowY = dragBounds.bottom;

                    windowParams.y = nowY;
                    if (AppSettings.getInstance().isTouchSavePosition()) {
                        AppSettings.getInstance().setTouchPositionX(windowParams.x);
                        AppSettings.getInstance().setTouchPositionY(windowParams.y);
                    }
                    windowManager.updateViewLayout(this, windowParams);

                    // Moving more than 36 px cancels the pending long press, so a drag never turns
                    // into one.
                    if (Math.abs(dx) > 36 || Math.abs(dy) > 36) removeCallbacks(longPressRunnable);
                    break;
                }
            }
        } catch (Exception ignored) {
            Logger.logError("onTouch button", ignored);
        }
        return true;
    }

    /**
     * Removes the window and nulls windowManager so that later snap updates skip it;
     * onDetachedFromWindow also calls this.
     */
    public void removeFromWindow() {
        removeCallbacks(fadeRunnable);
        try {
            if (windowManager != null) {
                windowManager.removeView(this);
                windowManager = null;
            }
        } catch (Exception e) {
        }
        if (snapAnimator != null) {
            snapAnimator.removeAllUpdateListeners();
            snapAnimator = null;
        }
    }

    public void fadeOut() {
        // Does nothing if the view is already gone; otherwise it fades from full alpha to 0 over
        // 150 ms and then sets GONE.
        if (getVisibility() == View.GONE) return;
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        animate().alpha(0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(150).start();
    }

    public void fadeIn() {
        // Does nothing if the view is already visible; otherwise it fades from 0 to 1 over 600 ms.
        if (getVisibility() == View.VISIBLE) return;
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(600).start();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLimitRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLimitRect();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeFromWindow();
    }

    /**
     * Sets dragBounds to the screen size minus the button size and the system bars, then keeps the
     * button at the same relative position and inside the bounds.
     */
    private void refreshLimitRect() {
        try {
            if (windowManager == null) {
                // removeFromWindow may have nulled windowManager, so it is fetched again.
                windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

            int extW = getMeasuredWidth();
            int extH = getMeasuredHeight();
            int screenX = displayMetrics.widthPixels;
            int screenY = displayMetrics.heightPixels;
            // Uses the landscape status bar height when the platform defines one.
            int statusBarHeight = getSystemDimen("status_bar_height");
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int l = getSystemDimen("status_bar_height_landscape");
                statusBarHeight = l != 0 ? l : statusBarHeight;
            }
            int navigationBarHeight = getSystemDimen("navigation_bar_height");
            // Keep the button at the same relative position inside the new bounds
            float posXPercentage = windowParams.x / (float) (dragBounds.right - dragBounds.left);
            float posYPercentage = windowParams.y / (float) (dragBounds.bottom - dragBounds.top);
            // In portrait the navigation bar is taken off the height; in landscape it is taken off
            // the width.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                dragBounds.set(0, 0, screenX - extW, screenY - extH - statusBarHeight - navigationBarHeight);
            } else {
                dragBounds.set(0, 0, screenX - extW - navigationBarHeight, screenY - extH - statusBarHeight);
            }
            if (posXPercentage >= 0 && posXPercentage <= 1 && posYPercentage >= 0 && posYPercentage <= 1) {
                // Example: x 480 in old bounds 0..960 gives a ratio of 0.5, which becomes 1000
                // when the new right bound is 2000.
                windowParams.x = (int) (posXPercentage * (dragBounds.right - dragBounds.left));
                windowParams.y = (int) (posYPercentage * (dragBounds.bottom - dragBounds.top));
                windowManager.updateViewLayout(this, windowParams);
            }
            if (windowParams.x < dragBounds.left) {
                windowParams.x = dragBounds.left;
                windowManager.updateViewLayout(this, windowParams);
            } else if (windowParams.x > dragBounds.right) {
                windowParams.x = dragBounds.right;
                windowManager.updateViewLayout(this, windowParams);
            }
            if (windowParams.y < dragBounds.top) {
                windowParams.y = dragBounds.top;
                windowManager.updateViewLayout(this, windowParams);
            } else if (windowParams.y > dragBounds.bottom) {
                windowParams.y = dragBounds.bottom;
                windowManager.updateViewLayout(this, windowParams);
            }
            // A running snap would keep writing an x computed for the old bounds, so it is
            // cancelled.
            if (snapAnimator != null && snapAnimator.isRunning()) {
                snapAnimator.cancel();
                snapAnimator = null;
            }
        } catch (Exception e) {
            Logger.logError("refreshLimitRect", e);
        }
    }
}
