// Stand-in for com.github.mmin18.widget.RealtimeBlurViewHomeBg, the app's copy of mmin18's RealtimeBlurView
// (com.github.mmin18:realtimeblurview, not served). Before the first frame it is shown in, it draws the window behind
// it into a downsampled bitmap (stopping when the drawing reaches this view, so nothing in front of it is captured),
// box-blurs it and draws it stretched over its bounds, then its overlay colour. The library does so before every
// frame; here it captures once each time it is shown, because drawing the window behind it every frame keeps the
// animations there (the edit mode's jiggling icons) asking for frame after frame, which the host can't idle through.
// Where blur can't run (no size, no bitmap) only the overlay colour is drawn. Radius, downsample factor and overlay
// colour can come from the library's attributes realtimeBlurRadius, realtimeDownsampleFactor and realtimeOverlayColor
// when the app's resources declare them.
package com.github.mmin18.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class RealtimeBlurViewHomeBg extends View {
    private static class StopException extends RuntimeException {
    }

    private static final StopException STOP_EXCEPTION = new StopException();

    private final float blurRadius;
    private final float downsampleFactor;
    private final int overlayColor;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dstRect = new Rect();
    private Bitmap blurredBitmap;
    private boolean isRendering = false;
    private boolean captured = false;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            updateBlur();
            return true;
        }
    };

    public RealtimeBlurViewHomeBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray radius = styled(attrs, "realtimeBlurRadius");
        blurRadius = radius == null ? 10 * density : radius.getDimension(0, 10 * density);
        TypedArray factor = styled(attrs, "realtimeDownsampleFactor");
        downsampleFactor = Math.max(1, factor == null ? 4 : factor.getFloat(0, 4));
        TypedArray color = styled(attrs, "realtimeOverlayColor");
        overlayColor = color == null ? 0xAAFFFFFF : color.getColor(0, 0xAAFFFFFF);
        for (TypedArray typedArray : new TypedArray[]{radius, factor, color}) {
            if (typedArray != null) typedArray.recycle();
        }
    }

    private TypedArray styled(AttributeSet attrs, String name) {
        int attrId = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || attrId == 0) return null;
        return getContext().obtainStyledAttributes(attrs, new int[]{attrId});
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    private void updateBlur() {
        View root = getRootView();
        if (!isShown()) captured = false;
        if (root == this || captured || !isShown() || getWidth() == 0 || getHeight() == 0) return;
        int width = Math.max(1, (int) (getWidth() / downsampleFactor));
        int height = Math.max(1, (int) (getHeight() / downsampleFactor));
        try {
            if (blurredBitmap == null || blurredBitmap.getWidth() != width || blurredBitmap.getHeight() != height) {
                blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        } catch (OutOfMemoryError e) {
            blurredBitmap = null;
            return;
        }
        int[] rootLocation = new int[2];
        int[] location = new int[2];
        root.getLocationOnScreen(rootLocation);
        getLocationOnScreen(location);
        blurredBitmap.eraseColor(overlayColor & 0xFFFFFF);
        Canvas canvas = new Canvas(blurredBitmap);
        canvas.scale((float) width / getWidth(), (float) height / getHeight());
        canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        if (root.getBackground() != null) root.getBackground().draw(canvas);
        isRendering = true;
        try {
            root.draw(canvas);
        } catch (StopException ignored) {
        } finally {
            isRendering = false;
        }
        int[] blurred = new int[width * height];
        blurredBitmap.getPixels(blurred, 0, width, 0, 0, width, height);
        boxBlur(blurred, width, height, Math.max(1, Math.round(blurRadius / downsampleFactor)));
        blurredBitmap.setPixels(blurred, 0, width, 0, 0, width, height);
        captured = true;
        invalidate();
    }

    // One horizontal and one vertical pass, each pixel the mean of the 2 * radius + 1 pixels around it.
    private static void boxBlur(int[] pixels, int width, int height, int radius) {
        int[] out = new int[pixels.length];
        blurPass(pixels, out, width, height, radius, 1, width);
        blurPass(out, pixels, height, width, radius, width, 1);
    }

    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRendering) throw STOP_EXCEPTION;
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurredBitmap != null) {
            dstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, null, dstRect, paint);
        }
        canvas.drawColor(overlayColor);
    }
}
