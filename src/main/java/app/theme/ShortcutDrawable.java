/*
 * Draws the shortcut icon over the whole bounds and, when a different app icon is given, a badge
 * over the bottom-right corner sized at 40% of the width. Intrinsic size comes from the main icon;
 * alpha and color filter go to both.
 */
package app.theme;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

// A shortcut's icon with its app's icon as a small badge in the bottom-right corner
public class ShortcutDrawable extends Drawable {
    private final Drawable icon;
    private final Drawable packageIcon;

    public ShortcutDrawable(Drawable icon, Drawable packageIcon) {
        this.icon = icon;
        this.packageIcon = packageIcon;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A null main icon still leaves the badge drawn on its own.
        if (icon != null) {
            icon.setBounds(bounds);
            icon.draw(canvas);
        }
        // no badge when the app's icon stands in for a missing shortcut icon
        if (packageIcon != null && packageIcon != icon) {
            // For bounds 0,0 to 100,100 the badge is 40 pixels and spans 60,60 to 100,100.
            int size = (int) (bounds.width() * 0.4f);
            packageIcon.setBounds(bounds.right - size, bounds.bottom - size, bounds.right, bounds.bottom);
            packageIcon.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 when there is no main icon, even if a badge exists.
        return icon == null ? -1 : icon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return icon == null ? -1 : icon.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (icon != null) icon.setAlpha(alpha);
        if (packageIcon != null) packageIcon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (icon != null) icon.setColorFilter(colorFilter);
        if (packageIcon != null) packageIcon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
