/*
 * Draws a page indicator for a ViewPager in which page 0 is shown as a location icon and later
 * pages as dots; the current page is opaque or white and the others are dimmed. setViewPager wires
 * up the listener and posts a relayout. onLayout sets the dot size from the height, onMeasure
 * sizes the width from the page count at a fixed 24sdp height, and onDraw paints the row. Nothing
 * is drawn for fewer than two pages, and touches get the default View handling.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;

import app.attr.ThemeAttrIds;

public final class PagerIndicatorWeather extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float dotSize;
    private float spacing;
    /**
     * Loaded once in init without a theme; every draw uses this single drawable and changes its
     * alpha in place.
     */
    private Drawable locationIcon;

    public PagerIndicatorWeather(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ThemeAttrIds.pagerIndicatorAttrs);
            setAttributes(a);
            a.recycle();
        }

        init();
    }

    private void init() {
        locationIcon = getContext().getResources().getDrawable(R.drawable.ic_status_bar_location, null);
        setWillNotDraw(false);
        spacing = getContext().getResources().getDimension(R.dimen._4sdp);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    private void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * No attributes are read, so the styled attributes obtained in the constructor have no effect.
     */
    private void setAttributes(TypedArray a) {
    }

    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        if (count == 0) return;

        if (count > 1) {
            float realWidth = (count * (dotSize + spacing * 2));
            canvas.save();
            canvas.translate(getWidth() / 2f - realWidth / 2f, 0);
            // the first page is drawn as the location icon instead of a dot
            if (viewPager.getCurrentItem() == 0) {
                // Alpha 255 marks page 0 as current, and 150 dims it otherwise.
                locationIcon.setAlpha(255);
            } else {
                locationIcon.setAlpha(150);
            }
            // The icon box is twice dotSize in width and height, centred vertically and starting
            // at the left edge of the translated row. For example, height 50 gives dotSize 12, so
            // the bounds run from 0,13 to 24,37.
            locationIcon.setBounds(0, getHeight() / 2 - (int) dotSize, (int) dotSize * 2, getHeight() / 2 +  (int) dotSize);
            locationIcon.draw(canvas);

            // Dots start at index 1 so that slot 0 is left for the icon; each centre x is
            // dotSize/2 plus spacing plus i slot widths.
            for (int i = 1; i < count; i++) {
                if (i == viewPager.getCurrentItem()) {
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.white60));
                }
                canvas.drawCircle(dotSize / 2f + spacing + (dotSize + spacing * 2) * i, getHeight() / 2f, dotSize / 2f, paint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // dotSize is 24 percent of the laid-out height, and onMeasure and onDraw read it on later
        // passes.
        dotSize = getHeight() * 0.24f;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewPager != null && viewPager.getAdapter() != null) {

            int w = (int) (viewPager.getAdapter().getCount() * (dotSize + spacing*2));
            setMeasuredDimension(w, getResources().getDimensionPixelSize(R.dimen._24sdp));
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getResources().getDimensionPixelSize(R.dimen._24sdp));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Null detaches the current pager and removes the listener; a non-null pager is stored and
        // gets this view as its listener, and the posted refresh then remeasures and redraws.
        if (viewPager == null && this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager = null;
        } else {
            this.viewPager = viewPager;
            if (viewPager != null) viewPager.addOnPageChangeListener(this);
        }
        post(this::refresh);
    }

    // page change listener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        invalidate();
    }

    @Override public void onPageScrollStateChanged(int state) {}
    @Override public void onPageSelected(int position) {}
}
