/*
 * An image view that shows a themed bitmap and strokes a rounded outline over the drawn content
 * once setThemeBackground has configured its paint. Before that, the paint keeps its default
 * stroke width of zero, so no outline is drawn.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageThemeBg extends AppCompatImageView {
    private float cornerRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageThemeBg(Context context) {
        super(context);
    }

    public ImageThemeBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageThemeBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (paint.getStrokeWidth() > 0) {
            // The rectangle is inset by a third of the stroke width on each side: with a width of
            // 6 it runs from 2 to getWidth() - 2.
            RectF b = new RectF(0 + paint.getStrokeWidth()/3, 0 + paint.getStrokeWidth()/3, getWidth() - paint.getStrokeWidth()/3, getHeight() - paint.getStrokeWidth()/3);
            canvas.drawRoundRect(b, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Corner, stroke width, colour and style are set before the bitmap, which the background
     * produces at w by h. This way the redraw triggered by setImageBitmap already uses the new
     * outline.
     */
    public void setThemeBackground(ThemeConfig.Background background, int w, int h) {
        this.cornerRadius = background.background_corner;
        paint.setStrokeWidth(background.edge_size);
        paint.setColor(background.getEdge_color());
        paint.setStyle(Paint.Style.STROKE);
        setImageBitmap(background.getBitmapBg(w, h));
    }
}
