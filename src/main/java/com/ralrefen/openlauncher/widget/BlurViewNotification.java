/*
 * Blur background for notification cards: it crops the part of a shared source bitmap at this
 * view's screen position, draws it with rounded corners and tints it. The source is dockBitmap
 * when showDrawer is true; otherwise it is iconBitmap if present, else dockBitmap. When the view
 * reaches past the top or bottom of the source, only the overlapping rows are cropped. In drawer
 * mode the notification center's vertical translation is taken out of y. The fields are public so
 * the group subclass can draw with them.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.service.OverlayService;
import com.launcher.launcher2022.R;

import app.core.ResourceIds;
import app.settings.AppSettings;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.util.Logger;

public class BlurViewNotification extends View {
    public Paint paint;
    public int color;
    public int darkColor;
    public float cornerRadius = 0f;
    public boolean darkMode = false;
    public Bitmap blurBitmap = null;
    public int lastX, lastY;

    public BlurViewNotification(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.blurViewAttrs);
            setAttributes(a);
            a.recycle();
        }
        initPaint();
    }

    private void updateBlur(boolean showDrawer) {
        // Picks the same source that renderBlur uses; when there is none, the old crop is recycled
        // and cleared.
        Bitmap src = showDrawer ? Application.getInstance().dockBitmap : Application.getInstance().iconBitmap != null ? Application.getInstance().iconBitmap : Application.getInstance().dockBitmap;
        if (src == null) {
            if (blurBitmap != null) {
                if (!blurBitmap.isRecycled()) blurBitmap.recycle();
                blurBitmap = null;
            }
            invalidate();
            return;
        }
        renderBlur(showDrawer);
    }

    private void setAttributes(TypedArray ta) {

        cornerRadius = ta.getDimension(1, getResources().getDimension(R.dimen.corner_radius_notification_item));

        color = ta.getColor(2, ContextCompat.getColor(getContext(), R.color.blur_view_bg_notification));
        darkColor = ta.getColor(3, ContextCompat.getColor(getContext(), R.color.blur_view_bg_notification_dark));

        boolean autoDarkMode = ta.getBoolean(0, false);

        if (autoDarkMode) darkMode = AppSettings.getInstance().isDarkMode();

    }

    public boolean renderBlur(boolean showDrawer) {
        Bitmap src = showDrawer ? Application.getInstance().dockBitmap : (Application.getInstance().iconBitmap != null ? Application.getInstance().iconBitmap : Application.getInstance().dockBitmap);
        try {

            int[] loc = new int[2];

            getLocationOnScreen(loc);

            // Raw screen coordinates are used, so the source is treated as covering the screen
            // from its top-left corner.
            int x = loc[0];
            int y = loc[1];

            if (showDrawer && OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                float translationY = OverlayService.overlayService.notificationCenter.getTranslationY();
                // For example, y = 400 with a translation of -300 becomes 700.
                y -= translationY;
            }

            // Horizontal position unchanged and a vertical move of at most 2 pixels reuses the old
            // crop; invalidateBlur resets both values to -1 so that the next call usually crops
            // again.
            if (x == lastX && Math.abs(y - lastY) <= 2) return true;

            if (x >= 0
                    && x + getWidth() <= src.getWidth()
                    && getWidth() > 1 && getHeight() > 1) {
                // Partial overlap, traced: for a view 200 high at y = -50, srcY is 0 and
                // actualHeight 150. At y = 900 on a 1000-high source, srcY is 900 and actualHeight
                // 100.
                if (y < 0 || y + getHeight() > src.getHeight()){
                    int viewHeight  = getHeight();
                    int srcY = 0;
                    int actualHeight = viewHeight;

                    if (y < 0) {
                        actualHeight += y; // Reduce actual height to account for the negative offset
                    } else {
                        srcY = y;
                    }

                    if (srcY + actualHeight > src.getHeight()) {
                        actualHeight = src.getHeight() - srcY;
                    }
                    // If no rows overlap, the previous crop and lastX/lastY stay as they were.
                    if (actualHeight > 0) {
                        blurBitmap = Bitmap.createBitmap(src, x, srcY, getWidth(), actualHeight);
                        lastX = x;
                        lastY = y;
                    }
                } else {
                    blurBitmap = Bitmap.createBitmap(src, x, y, getWidth(), getHeight());
                    lastX = x;
                    lastY = y;
                }
                invalidate();
            }
        } catch (Throwable e) {
            // Throwable is caught, so any failure in cropping, errors included, is logged instead
            // of thrown.
            Logger.logThrowable("render blurView notification", e);
        }
        return true;
    }

    public void invalidateBlur(boolean isInDrawer) {
        lastX = -1;
        lastY = -1;
        updateBlur(isInDrawer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A partial crop is stretched over the whole height of the view.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            RoundedBitmapDrawable blurDrawable = RoundedBitmapDrawableFactory.create(getResources(), blurBitmap);
            blurDrawable.setCornerRadius(cornerRadius);
            blurDrawable.setBounds(0, 0, getWidth(), getHeight());
            blurDrawable.draw(canvas);
        }

        if (darkMode) paint.setColor(darkColor);
        else paint.setColor(color);

        RectF mBlurRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mBlurRect, cornerRadius, cornerRadius, paint);
    }

    public void initPaint() {
        paint = new Paint();
    }

}
