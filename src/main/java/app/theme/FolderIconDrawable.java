/*
 * Draws a folder icon by loading up to nine child icons lazily on the first draw after
 * construction or setDirty(true), then laying them out in a 3 by 3 grid. Behind them sits a
 * translucent rounded background whose color follows dark mode on every draw.
 */
package app.theme;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.settings.AppSettings;

// A folder's icon: a rounded square holding the icons of the folder's first page (3 x 3), reloaded after setDirty(true)
public class FolderIconDrawable extends Drawable {
    private final Item group;
    private final List<Drawable> icons = new ArrayList<>();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dirty = true;

    public FolderIconDrawable(Item group) {
        this.group = group;
    }

    /**
     * invalidateSelf asks the host to redraw, and that draw runs loadIcons when dirty is true.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        invalidateSelf();
    }

    private void loadIcons() {
        // Sorts a copy, so the folder's own list order is left as it is.
        List<Item> items = new ArrayList<>(group.getGroupItems());
        // placed items in folder order (page, row, column), unplaced ones last
        items.sort(Comparator.comparingInt((Item i) -> i.getPage() < 0 ? Integer.MAX_VALUE : i.getPage())
                .thenComparingInt(Item::getY).thenComparingInt(Item::getX));
        icons.clear();
        for (Item item : items) {
            // Items whose icon is null are skipped and do not use up one of the nine slots.
            if (icons.size() == 9) break;
            Drawable icon = item.getIcon();
            if (icon != null) icons.add(icon);
        }
        dirty = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) loadIcons();
        Rect bounds = getBounds();
        float size = bounds.width();
        backgroundPaint.setColor(AppSettings.getInstance().isDarkMode() ? 0x66000000 : 0x88FFFFFF);
        canvas.drawRoundRect(new RectF(bounds), size * 0.225f, size * 0.225f, backgroundPaint);
        float padding = size * 0.12f;
        float gap = size * 0.06f;
        // Three cells and two gaps fill the width between the paddings. For width 100: padding 12,
        // gap 6, cell (100 - 24 - 12) / 3 = 21.33, so the centre icon (i = 4) starts at 12 +
        // 27.33, truncated to 39.
        float cell = (size - 2 * padding - 2 * gap) / 3f;
        for (int i = 0; i < icons.size(); i++) {
            int left = (int) (bounds.left + padding + (i % 3) * (cell + gap));
            int top = (int) (bounds.top + padding + (i / 3) * (cell + gap));
            Drawable icon = icons.get(i);
            icon.setBounds(left, top, (int) (left + cell), (int) (top + cell));
            icon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter reach only the background, not the child icons.
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
