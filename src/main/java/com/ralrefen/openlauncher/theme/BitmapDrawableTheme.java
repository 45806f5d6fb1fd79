/*
 * A bitmap drawable that can clip its image to rounded corners and draw a rectangular or rounded
 * border frame inside its bounds. setCornerRadius and setStroke only store settings and call
 * invalidateSelf; draw reads them on every frame. draw borrows the shared paint from getPaint(),
 * changing its color, xfermode, stroke width and style for the mask and the frame, and puts each
 * value back so the bitmap is next drawn with its usual paint state.
 */
package com.ralrefen.openlauncher.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public class BitmapDrawableTheme extends BitmapDrawable {
    private float cornerRadius = 0;
    /**
     * Created from the bounds at the first draw with a positive corner radius and kept for later
     * draws.
     */
    private RectF cornerRect;
    private int strokeWidth;
    private int strokeColor;

    public BitmapDrawableTheme(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public BitmapDrawableTheme(Resources r, InputStream is) {
        super(r, is);
    }

    public BitmapDrawableTheme(Resources r, String filepath) {
        super(r, filepath);
    }

    @Override
    public void draw(Canvas canvas) {
        // Shadows the field and stays 0 unless the field is positive, so the mask radius only
        // grows by a positive stroke width.
        int strokeWidth = 0;
        // Saved so both the rounded-mask pass and the frame pass can restore the paint afterwards.
        Xfermode xfermode = getPaint().getXfermode();
        int color = getPaint().getColor();

        if (cornerRadius > 0) {
            // Draw the rounded mask first, then paint the bitmap into it with SRC_IN
            getPaint().setColor(Color.RED);
            if (cornerRect == null) {
                cornerRect = new RectF(getBounds());
            }
            if (this.strokeWidth > 0) strokeWidth = this.strokeWidth;
            // The mask's corner radius is enlarged by the stroke width, e.g. radius 10 and stroke
            // 4 give a mask radius of 14 on the full bounds.
            canvas.drawRoundRect(cornerRect, cornerRadius + strokeWidth, cornerRadius + strokeWidth, getPaint());
            getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        // The paint's original color and alpha are put back before the bitmap is drawn.
        getPaint().setColor(color);
        super.draw(canvas);

        // The xfermode is reset here so the frame below is not drawn with SRC_IN.
        getPaint().setXfermode(xfermode);
        if (this.strokeWidth > 0) {
            float oldStroke = getPaint().getStrokeWidth();
            Paint.Style oldStyle = getPaint().getStyle();
            getPaint().setStrokeWidth(this.strokeWidth);
            getPaint().setColor(strokeColor);
            getPaint().setStyle(Paint.Style.STROKE);
            // A transparent stroke cuts the border out of the drawn bitmap
            if (strokeColor == Color.TRANSPARENT)
                getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // Inset by half the stroke width so the stroke lies fully inside the bounds, e.g.
            // bounds 0..100 with stroke 4 give a frame of 2..98 whose stroke covers 0..4 and
            // 96..100.
            RectF frameRect = new RectF(getBounds().left + getPaint().getStrokeWidth() / 2, getBounds().top + getPaint().getStrokeWidth() / 2,
                    getBounds().right - getPaint().getStrokeWidth() / 2, getBounds().bottom - getPaint().getStrokeWidth() / 2);
            if (cornerRadius > 0) {
                canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, getPaint());
            } else {
                canvas.drawRect(frameRect, getPaint());
            }
            // Every borrowed paint setting is restored so the next draw starts from the original
            // state.
            getPaint().setStrokeWidth(oldStroke);
            getPaint().setColor(color);
            getPaint().setStyle(oldStyle);
            getPaint().setXfermode(xfermode);
        }
    }

    /**
     * A value of zero or less turns the rounded mask off.
     */
    public void setCornerRadius(float v) {
        cornerRadius = v;
        invalidateSelf();
    }

    /**
     * A width of zero or less turns the frame off, and Color.TRANSPARENT switches the frame to
     * SRC_OUT drawing.
     */
    public void setStroke(int width, int color) {
        this.strokeWidth = width;
        this.strokeColor = color;
        invalidateSelf();
    }
}
