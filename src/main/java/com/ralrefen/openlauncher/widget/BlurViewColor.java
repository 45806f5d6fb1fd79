/*
 * Frame layout that paints a flat or rounded rectangle behind its children, in one of two colours
 * chosen by a dark-mode flag read once from settings at inflation. It enables its own drawing,
 * which a FrameLayout otherwise skips. It paints nothing when tagged as the indicator background
 * while the home indicator is neither visible nor pressed.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.activity.Home;
import com.launcher.launcher2022.R;

import app.attr.ThemeAttrIds;
import app.settings.AppSettings;

public class BlurViewColor extends FrameLayout {
    public int color = 0;
    public int darkColor;
    public float cornerRadius = 0f;

    public boolean darkMode = false;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF rect = new RectF();

    public BlurViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, ThemeAttrIds.blurViewColorAttrs);
            setAttributes(a);
            a.recycle();
        }
        //Inits
        initPaint();
    }

    private void setAttributes(TypedArray ta) {

        // The light colour defaults to the settings' white-30 colour and the radius to a dimension
        // resource; index 0 holds the auto dark mode flag.
        color = ta.getColor(2, AppSettings.getInstance().getWhite30Color());
        darkColor = ta.getColor(3, androidx.core.content.ContextCompat.getColor(getContext(), R.color.blur_view_bg_default_dark));

        cornerRadius = ta.getDimension(1, getContext().getResources().getDimension(R.dimen._22sdp));

        boolean autoDarkMode = ta.getBoolean(0, false);

        if (autoDarkMode) darkMode = AppSettings.getInstance().isDarkMode();

    }

    public void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(color);

        // FrameLayout skips onDraw by default; clearing this flag makes it draw.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only an instance with the indicator tag can skip drawing, and it reads Home.instance, so
        // the home activity must exist at that point.
        if (getTag() != null
                && getTag().equals(getResources().getString(R.string.blurview_tag_indicator))
                && !Home.instance.indicatorVisible && !Home.instance.desktopIndicator.pressed
        ) return;

        rect.right = getWidth();
        rect.bottom = getHeight();

        if (darkMode) paint.setColor(darkColor);
        else paint.setColor(color);

        // A zero radius draws a plain rectangle.
        if (cornerRadius == 0) {
            canvas.drawRect(rect, paint);
        } else canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Only the light colour changes, so while darkMode is on the new colour is not shown.
     */
    public void setOverlayColor(int color) {
        this.color = color;
        invalidate();
    }
}
