/*
 * Shows a thin handle in its own overlay window, pinned to the right screen edge, and turns
 * horizontal swipes on it into drag progress for the control center held by OverlayService. init
 * builds the window layout params and inflates the content, but the view must already be added to
 * the WindowManager before any updateViewLayout call here can succeed. A touch held still for
 * twice the long-press timeout switches to move mode, where vertical motion repositions the
 * handle. Lifting the finger restores the narrow handle and lets the panel settle open or closed
 * by its alpha.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.launcher.launcher2022.R;

import app.core.AppContext;
import app.home.anim.DesktopTransition;

import app.util.Logger;
import app.util.StringUtils;

public class CCExt extends FrameLayout {
    @BindView(R.id.view_ccext_line0)
    View line0;
    @BindView(R.id.view_ccext_line1)
    View line1;
    @BindView(R.id.ivMove)
    ImageView ivMove;
    private float touchStartX;
    private int startLayoutY;
    private float touchStartY;
    /**
     * The same object is changed in place and passed back to updateViewLayout, so width and y
     * changes take effect only through that call.
     */
    private WindowManager.LayoutParams layoutParams = null;
    private WindowManager windowManager;
    /**
     * True only while in move mode; every DOWN, UP and CANCEL clears it.
     */
    private boolean longPressed = false;
    /**
     * Posted on DOWN and cancelled by sideways drift or release, so it runs only for a held,
     * mostly still touch; it widens the window from _12sdp to _60sdp and shows the move icon.
     * Failures, such as updating a window the view is not attached to, are logged rather than
     * thrown.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                StringUtils.performFeedback(getContext(), 24);
                longPressed = true;
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen._60sdp);
                windowManager.updateViewLayout(CCExt.this, layoutParams);
                ivMove.setVisibility(View.VISIBLE);
                line0.setBackgroundResource(R.drawable.ccext_bg_selected);
            } catch (Exception e) {
                Logger.error("runnableLongClick", e);
            }
        }
    };

    public CCExt(Context context) {
        super(context);
        init();
    }

    private void init() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int lm;
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is the older
        // overlay type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lm = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lm = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams = new WindowManager.LayoutParams(getResources().getDimensionPixelSize(R.dimen._12sdp),
                getResources().getDimensionPixelSize(R.dimen._100sdp),
                lm,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.x = 0;
        // Centres the handle vertically: with a 2000 px screen and a 300 px handle, y = 1000 - 150
        // = 850 from the top.
        layoutParams.y = AppContext.getInstance().getScreenHeight() / 2 - getResources().getDimensionPixelSize(R.dimen._100sdp) / 2;
        setLayoutParams(layoutParams);

        View view = inflate(getContext(), R.layout.view_ccext, null);
        addView(view, new RelativeLayout.LayoutParams(-1, -1));
        // Binds against the inflated child, so the IDs are looked up inside view_ccext.
        ButterKnife.bind(this, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startLayoutY = layoutParams.y;
                touchStartX = ev.getRawX();
                touchStartY = ev.getRawY();

                longPressed = false;
                // Removing first keeps at most one long-press runnable pending when a new DOWN
                // arrives.
                removeCallbacks(longPressRunnable);
                // With a 500 ms long-press timeout, move mode starts after 1000 ms of holding.
                postDelayed(longPressRunnable, 2 * ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = ev.getRawX() - touchStartX;
                // Before move mode, a horizontal drift of 36 raw pixels or more in either
                // direction cancels it, so a swipe toward the panel never turns into a reposition.
                if (!longPressed && Math.abs(diffX) >= 36) {
                    removeCallbacks(longPressRunnable);
                }
                if (longPressed) {
                    float deltaY = ev.getRawY() - touchStartY;
                    // No clamping is applied: y follows the finger, so a start of 850 plus a 120
                    // px drag down gives 970.
                    float newLayoutY = startLayoutY + deltaY;
                    layoutParams.y = (int) (newLayoutY);
                    windowManager.updateViewLayout(this, layoutParams);
                }

                // This drag feedback runs on every move, in move mode too.
                if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
                    // Rightward or no motion hides the panel and resets its offset.
                    if (diffX >= 0) {
                        if (OverlayService.overlayService.controlCenter.getVisibility() != View.GONE) {
                            OverlayService.overlayService.controlCenter.setVisibility(View.GONE);
                        }
                        OverlayService.overlayService.controlCenter.setDragOffset(0, 0);
                    } else {
                        if (OverlayService.overlayService.controlCenter.getVisibility() != View.VISIBLE) {
                            OverlayService.overlayService.controlCenter.setVisibility(View.VISIBLE);
                        }
                        // Leftward distance becomes a 0..1 fraction capped at 1. With a range of
                        // 600 and diffX -300, the offset is 0.5 and 300 is passed as the raw
                        // distance, which is not capped.
                        float offset = Math.min((-diffX) / DesktopTransition.controlCenterDragRange, 1);
                        OverlayService.overlayService.controlCenter.setDragOffset(offset, -diffX);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                longPressed = false;
                removeCallbacks(longPressRunnable);

                // ivMove's visibility marks that move mode was entered, because longPressed has
                // already been cleared above.
                if (ivMove.getVisibility() != View.GONE) {
                    ivMove.setVisibility(View.GONE);
                    line0.setVisibility(View.GONE);

                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen._12sdp);
                    windowManager.updateViewLayout(this, layoutParams);
                    line0.setBackgroundResource(R.drawable.ccext_bg);

                    // line0 reappears 200 ms after the narrow layout update has been issued.
                    postDelayed(() -> showLine(), 200);
                }

                if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
                    // The panel settles on every release: alpha at or above 0.2 keeps it shown,
                    // and anything less hides it.
                    if (OverlayService.overlayService.controlCenter.getAlpha() >= 0.2f) {
                        OverlayService.overlayService.controlCenter.setPanelShown(true);
                    } else {
                        OverlayService.overlayService.controlCenter.setPanelShown(false);
                    }
                }

                break;
        }
        // Consuming every event, DOWN included, keeps the MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }

    private void showLine() {
        line0.setVisibility(View.VISIBLE);
    }
}
