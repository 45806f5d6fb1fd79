/*
 * Draws a circular indicator: a stroked ring at a quarter of the width and, unless centerFilled is
 * set, a filled dot inside it. It is colored red while highlighted or in home mode 2, and
 * otherwise by the theme.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.ralrefen.openlauncher.theme.IconPackManager;
import com.launcher.launcher2022.R;

import app.home.anim.HomeState;

public class CircleIndicatorLayout extends RelativeLayout {

    private Paint paint;

    public boolean highlighted = false;
    public boolean centerFilled = false;

    public CircleIndicatorLayout(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(getContext().getResources().getDimension(R.dimen._2sdp));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Red takes priority over the theme; icon_style 0 uses the theme's icon color, and any
        // other style draws white.
        if (HomeState.mode == 2 || highlighted) {
            paint.setColor(Color.RED);
        } else {
            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                paint.setColor(IconPackManager.get().themeConfig.cc.getIcon_color());
            } else {
                paint.setColor(Color.WHITE);
            }
        }
        if (!centerFilled) {
            paint.setStyle(Paint.Style.FILL);
            // The radii scale with the width: at 76 px the dot is 10 px and the ring is 19 px.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 7.6f, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 4f, paint);
    }
}
