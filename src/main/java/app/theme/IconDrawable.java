/*
 * Wraps an icon drawable and draws it over the full bounds, optionally clipped to a rounded square
 * path rebuilt whenever the bounds change. Adaptive icons are drawn layer by layer with enlarged
 * bounds; other drawables are drawn as they are. A null icon draws nothing and reports no
 * intrinsic size.
 */
package app.theme;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

// An app icon drawn over its whole bounds, clipped to the launcher's rounded square unless made with clip = false
// (icon packs mask the unclipped icon themselves)
public class IconDrawable extends Drawable {
    private final Drawable icon;
    private final boolean clip;
    private final Path shape = new Path();

    public IconDrawable(Drawable icon) {
        this(icon, true);
    }

    public IconDrawable(Drawable icon, boolean clip) {
        this.icon = icon;
        this.clip = clip;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Corner radius is 22.5% of the width, e.g. 22.5 for a 100-pixel icon; FolderIconDrawable
        // uses the same ratio for its background.
        float radius = bounds.width() * 0.225f;
        shape.reset();
        shape.addRoundRect(new RectF(bounds), radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (icon == null) return;
        Rect bounds = getBounds();
        // save and restore bracket the clip so it does not carry over into later drawing on the
        // canvas.
        canvas.save();
        if (clip) {
            canvas.clipPath(shape);
        }
        if (icon instanceof AdaptiveIconDrawable) {
            // the layers are larger than the visible icon: let their safe zone fill the square
            int inset = (int) (bounds.width() * AdaptiveIconDrawable.getExtraInsetFraction());
            Rect layerBounds = new Rect(bounds.left - inset, bounds.top - inset, bounds.right + inset, bounds.bottom + inset);
            for (Drawable layer : new Drawable[]{((AdaptiveIconDrawable) icon).getBackground(), ((AdaptiveIconDrawable) icon).getForeground()}) {
                if (layer != null) {
                    layer.setBounds(layerBounds);
                    layer.draw(canvas);
                }
            }
        } else {
            icon.setBounds(bounds);
            icon.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return icon == null ? -1 : icon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return icon == null ? -1 : icon.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (icon != null) icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (icon != null) icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
