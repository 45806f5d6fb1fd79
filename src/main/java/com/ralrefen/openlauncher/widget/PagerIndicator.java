/*
 * Draws a row of dots for a ViewPager's pages, white for the current item and grey for the rest,
 * and lets the user drag across the row to switch pages. setViewPager registers this view as a
 * page-change listener and posts a relayout. onLayout derives the dot size from the height,
 * onMeasure sizes the width from the page count, and onDraw centres the dots. When the always-show
 * attribute is set, a single page still gets a dot and touch is enabled, including a long press
 * that is reported to Home.launcher.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.activity.Home;
import com.launcher.launcher2022.R;

import app.attr.ThemeAttrIds;

public final class PagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True while a finger is down and false after release or cancel; each change also invalidates
     * this view and the launcher's bvIndicator.
     */
    public boolean pressed = false;
    private ViewPager viewPager;
    private float dotSize;
    private float spacing;
    private boolean alwaysShow = false;
    /**
     * Touch values
     */
    private float touchDownX;
    /**
     * Fires only if the finger stays within 36 px of its start and is not lifted before the delay;
     * Home.launcher is read when it runs, and nothing happens if it is null.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            Home launcher = Home.launcher;
            if (launcher != null) {
                launcher.onIndicatorLongPress();
            }
        }
    };

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ThemeAttrIds.pagerIndicatorAttrs);
            setAttributes(a);
            a.recycle();
        }

        init();
    }

    private void init() {
        setWillNotDraw(false);

        spacing = getContext().getResources().getDimension(R.dimen._4sdp);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    private void refresh() {
        requestLayout();
        invalidate();
    }

    private void setAttributes(TypedArray a) {
        // index 0 holds the "always show" flag
        if (a.hasValue(0)) {
            alwaysShow = a.getBoolean(0, false);
        }
    }

    /**
     * Each dot takes a slot of dotSize plus spacing on both sides, and the canvas is translated so
     * the row is centred. For example, with dotSize 20, spacing 10 and count 3, each slot is 40
     * and the row is 120 wide; in a 200 px view the circle centres land at 60, 100 and 140.
     */
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        if (count == 0) return;

        // With a single page, the row is hidden unless alwaysShow is set.
        if (alwaysShow || count > 1) {
            float realWidth = (count * (dotSize + spacing * 2));
            canvas.save();
            canvas.translate(getWidth() / 2f - realWidth / 2f, 0);

            for (int i = 0; i < count; i++) {
                if (i == viewPager.getCurrentItem()) {
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(Color.parseColor("#999999"));
                }
                canvas.drawCircle(dotSize / 2f + spacing + (dotSize + spacing * 2) * i, getHeight() / 2f, dotSize / 2f, paint);

            }
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // dotSize is a fifth of the laid-out height, and onMeasure and onDraw use the value from
        // the latest layout.
        dotSize = getHeight() * 0.2f;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Width is count slots of dotSize plus twice the spacing, using the dotSize left by
            // the previous layout (zero before any layout); height is fixed to the 32sdp
            // dimension.
            int w = (int) (viewPager.getAdapter().getCount() * (dotSize + spacing*2));
            setMeasuredDimension(w, getResources().getDimensionPixelSize(R.dimen._32sdp));
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getResources().getDimensionPixelSize(R.dimen._32sdp));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when alwaysShow is off lets touches fall through to views below.
        if (!alwaysShow) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                pressed = true;
                invalidate();
                Home launcher = Home.launcher;
                if(launcher !=null)
                    launcher.bvIndicator.invalidate();
                removeCallbacks(longPressRunnable);
                // Any earlier pending long press is dropped first; the new one fires after twice
                // the system long-press timeout.
                postDelayed(longPressRunnable, 2L * ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                launcher = Home.launcher;
                if(launcher !=null)
                    launcher.bvIndicator.invalidate();
                removeCallbacks(longPressRunnable);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Horizontal travel of 36 px or more cancels the long press, but dragging between
                // pages still works.
                if (Math.abs(event.getX() - touchDownX) >= 36) {
                    removeCallbacks(longPressRunnable);
                }
                if (viewPager == null || viewPager.getAdapter() == null) {
                    return true;
                }
                int count = viewPager.getAdapter().getCount();
                if (count <= 0) {
                    return true;
                }
                // The touch x is mapped onto equal page strips of the width using integer
                // division, then clamped to a valid page. For example, width 300 and count 4 give
                // strips of 75, so x 160 selects page 2 and x 310 gives 4, which is clamped to 3.
                int lengthOnePage = getWidth() / count;
                int selectedPage = (int) (event.getX()) / lengthOnePage;
                if (selectedPage < 0) selectedPage = 0;
                if (selectedPage >= count) selectedPage = count - 1;
                if (viewPager.getCurrentItem() != selectedPage) {
                    // The pager is switched and the vibrate helper called only when the page
                    // actually differs, so there is one call per change.
                    viewPager.setCurrentItem(selectedPage, true);
                    app.util.StringUtils.vibrate(getContext(), 10);
                }
                return true;
        }
        return true;
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing null detaches from the current pager and removes the listener; a non-null pager
        // is stored and this view is added as its listener.
        if (viewPager == null && this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager = null;
        } else {
            this.viewPager = viewPager;
            if (viewPager != null) viewPager.addOnPageChangeListener(this);
        }
        // The refresh is posted to the view's queue, so the remeasure and redraw happen after this
        // call returns.
        post(this::refresh);
    }

    // page change listener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redrawing on each scroll step keeps the white dot in step with getCurrentItem.
        invalidate();
    }

    @Override public void onPageScrollStateChanged(int state) {}
    @Override public void onPageSelected(int position) {}
}
