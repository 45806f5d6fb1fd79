/*
 * A gradient drawable that, when it is given a transparent stroke, draws an extra rounded frame
 * over itself after the normal gradient drawing, using a SRC_OUT paint. setStroke also passes the
 * stroke on to GradientDrawable. paintPadding exists only while the last stroke color was
 * Color.TRANSPARENT, and draw adds the frame only in that case.
 */
package com.ralrefen.openlauncher.theme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

public class GradientDrawableTheme extends GradientDrawable {
    private Paint paintPadding;

    public GradientDrawableTheme() {
    }

    public GradientDrawableTheme(Orientation orientation, int[] colors) {
        super(orientation, colors);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (paintPadding != null) {
            // The radius is capped at half the shorter side, e.g. 100x60 bounds give 30. On API 24
            // and later, where getCornerRadius exists, the configured radius is used instead when
            // it is smaller.
            float cornerRadius = Math.min(getBounds().right - getBounds().left, getBounds().bottom - getBounds().top) * 0.5f;
            if (Build.VERSION.SDK_INT >= 24) {
                cornerRadius = Math.min(getCornerRadius(), cornerRadius);
            }
            // Inset by half the stroke width so the whole stroke stays within the bounds.
            RectF frameRect = new RectF(getBounds().left + paintPadding.getStrokeWidth() / 2, getBounds().top + paintPadding.getStrokeWidth() / 2,
                    getBounds().right - paintPadding.getStrokeWidth() / 2, getBounds().bottom - paintPadding.getStrokeWidth() / 2);
            canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, paintPadding);
        }
    }

    @Override
    public void setStroke(int width, int color) {
        super.setStroke(width, color);
        // A transparent stroke is drawn as a cut-out border instead
        if (color == Color.TRANSPARENT) {
            // The paint is created once and reused, and later transparent strokes only update its
            // width, color and mode.
            if (paintPadding == null) {
                paintPadding = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintPadding.setStyle(Paint.Style.STROKE);
            }
            paintPadding.setStrokeWidth(width);
            paintPadding.setColor(color);
            paintPadding.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        } else {
            // Any other color drops the paint, so draw skips the extra frame.
            paintPadding = null;
        }
    }
}
