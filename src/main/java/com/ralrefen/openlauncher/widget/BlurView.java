/*
 * Draws the part of the shared dockBitmap that lies behind this view, with rounded corners, and
 * then a rounded tint in a light or dark colour on top. The view's position is its screen location
 * minus that of the activity's decor view. The crop is refreshed from a pre-draw listener on the
 * decor view while the view is attached, and the refresh is skipped when the position has not
 * changed. invalidateBlur forces a new crop, or clears the crop when there is no dockBitmap.
 * Attributes set the corner radius, both tint colours and whether to follow the dark-mode setting.
 */
package com.ralrefen.openlauncher.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.launcher.launcher2022.R;

import app.core.AppContext;
import app.core.ResourceIds;
import app.settings.AppSettings;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.util.Logger;

public class BlurView extends View {
    private Paint paint;
    private int backgroundColor;
    private int darkBackgroundColor;
    private View decorView;
    private boolean render = true;
    private float cornerRadius = 0f;

    /**
     * Set on attach: true when the decor view's root differs from this view's root.
     */
    private boolean rootMismatch = false;

    private Bitmap blurBitmap = null;
    /**
     * Origin of the last crop in dockBitmap pixels; invalidateBlur sets both to -1 so that a new
     * crop is made.
     */
    private int lastX, lastY;
    public boolean darkMode = false;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.blurViewAttrs);
            setAttributes(a);
            a.recycle();
        }
        initPaint();
    }

    private void updateBlur() {
        // With no source bitmap, the old crop is recycled and dropped, which leaves only the tint.
        if (Application.getInstance().dockBitmap == null) {
            if (blurBitmap != null) {
                if (!blurBitmap.isRecycled()) blurBitmap.recycle();
                blurBitmap = null;
            }
            invalidate();
            return;
        }
        // force skips the unchanged-position check.
        renderBlur(true);
    }

    private boolean renderBlur(boolean force) {
        try {
            int[] loc = new int[2];
            // Before attach there is no decor view to measure against, so nothing is cropped.
            if (decorView == null) return true;

            decorView.getLocationOnScreen(loc);
            // x and y become the view's offset within the decor view; a decor view at (0, 24) and
            // a view at (30, 124) give (30, 100).
            int x = -loc[0];
            int y = -loc[1];

            getLocationOnScreen(loc);

            x += loc[0];
            y += loc[1];

            if (x == lastX && y == lastY && !force) return true;

            // On a forced render, a negative x is shifted by one screen width, so x = -1080 on a
            // 1080-wide screen becomes 0.
            if (force && x < 0) x = x + AppContext.get().getScreenWidth();

            // The crop must lie wholly inside dockBitmap and the view must be larger than 1x1;
            // otherwise the previous crop is kept.
            if (x >= 0 && y >= 0
                    && x + getWidth() <= Application.getInstance().dockBitmap.getWidth()
                    && y + getHeight() <= Application.getInstance().dockBitmap.getHeight()
                    && getWidth() > 1 && getHeight() > 1) {
                if (blurBitmap != null) blurBitmap = null;
                blurBitmap = Bitmap.createBitmap(Application.getInstance().dockBitmap, x, y, getWidth(), getHeight());
                lastX = x;
                lastY = y;

                invalidate();
            }
        } catch (Exception e) {
            Logger.logException("render blurView", e);
        }
        // Always returns true, so the pre-draw listener never cancels the frame.
        return true;
    }

    private void setAttributes(TypedArray ta) {

        // Styleable indices used here: 0 is the auto dark mode flag, 1 the corner radius, 2 the
        // light tint and 3 the dark tint.
        cornerRadius = ta.getDimension(1, 0f);

        backgroundColor = ta.getColor(2, ContextCompat.getColor(getContext(), R.color.blur_view_bg_default));
        darkBackgroundColor = ta.getColor(3, ContextCompat.getColor(getContext(), R.color.blur_view_bg_default_dark));

        boolean autoDarkMode = ta.getBoolean(0, false);

        // Dark mode is read once, at inflation; later changes to the setting only take effect if
        // darkMode is set directly.
        if (autoDarkMode) darkMode = AppSettings.getInstance().isDarkMode();
    }

    public void invalidateBlur() {
        lastX = -1;
        lastY = -1;
        updateBlur();
    }


    protected View getActivityDecorView() {
        Context context = getContext();

        // Unwraps at most four ContextWrapper layers to reach the hosting Activity; if none is
        // found it returns null, and then nothing is rendered.
        for (int i = 0; i < 4 && context != null && !(context instanceof Activity)
                && context instanceof ContextWrapper; i++) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        return context instanceof Activity ?
                ((Activity) context).getWindow().getDecorView() : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        decorView = getActivityDecorView();

        if (decorView != null) {
            decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            // When the roots differ, the decor view is invalidated so that its pre-draw listener
            // runs.
            rootMismatch = decorView.getRootView() != getRootView();
            if (rootMismatch) {
                decorView.postInvalidate();
            }
        } else {
            rootMismatch = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (decorView != null) {
            // The listener is registered on the decor view's observer, so it has to be removed
            // there when the view detaches.
            decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            // Each draw wraps the crop in a new rounded drawable and stretches it to the view's
            // size.
            RoundedBitmapDrawable blurDrawable = RoundedBitmapDrawableFactory.create(getResources(), blurBitmap);
            blurDrawable.setCornerRadius(cornerRadius);
            blurDrawable.setBounds(0, 0, getWidth(), getHeight());
            blurDrawable.draw(canvas);
        }
        if (darkMode) paint.setColor(darkBackgroundColor);
        else paint.setColor(backgroundColor);

        RectF mBlurRect = new RectF(0, 0, getWidth(), getHeight());
        // The tint is drawn after the crop so that it lies on top of it.
        canvas.drawRoundRect(mBlurRect, cornerRadius, cornerRadius, paint);
    }

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Nothing is done while rendering is switched off, the view is not shown, or there is
            // no dockBitmap.
            if (render && isShown()
                    && Application.getInstance().dockBitmap != null) {
                return renderBlur(false);
            }
            return true;
        }
    };

    private void initPaint() {
        paint = new Paint();
    }

    /**
     * Enables or disables refreshing the blurred background before each draw.
     *
     * @param enable If true, the background is refreshed on pre-draw.
     */
    public void setRender(boolean enable) {
        render = enable;
    }

}
