/*
 * Draws an Item as a plain View: each onDraw computes the icon's top from the view height, the
 * icon size and, when labels are shown, the label text size. It then paints the icon centred
 * horizontally, the label below it and a notification badge overlapping the icon's top-right
 * corner. The icon top is also written to four static fields, so they hold the value of whichever
 * item view drew last. Badge counts are read again on every draw from the notification service's
 * per-package map, and summed over a group's members.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeConfig;
import com.alnolor.base.dao.BaseTypeface;

import java.util.Map;

import app.settings.AppSettings;
import app.settings.LauncherUtils;

// The icon and label of an Item on a page; the icon is centred horizontally, its top at touchOffsetY
public class ItemView extends View {
    // the icon's top inside the view (the same value under the names its callers use), and the label offset from the bottom
    public static float touchOffsetY;
    public static float offsetY;
    public static float topOffset;
    public static float labelOffset;
    private final Item item;
    private final Drawable icon;
    private final float iconSize;
    private final boolean showLabel;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The item is also set as the view's tag; DesktopPage.refreshPage finds the item behind a view
     * through that tag.
     */
    public ItemView(Context context, Item item, Drawable icon, float iconSize, boolean showLabel) {
        super(context);
        this.item = item;
        this.icon = icon;
        this.iconSize = iconSize;
        this.showLabel = showLabel;
        setTag(item);
        textPaint.setTextSize(AppSettings.getInstance().getHomeTextSize());
        textPaint.setColor(AppSettings.getInstance().getLabelColor());
        textPaint.setTypeface(BaseTypeface.getMedium());
        textPaint.setLetterSpacing(0.03f);
        badgePaint.setTextAlign(Paint.Align.CENTER);
    }

    public Item getItem() {
        return item;
    }

    public Drawable getIcon() {
        return icon;
    }

    public float getIconSize() {
        return iconSize;
    }

    private float getIconTop() {
        // Centres the icon together with the label's text height, e.g. height 200, icon 120 and
        // text size 40 give (200 - 120 - 40) / 2 = 20.
        return (getHeight() - iconSize - (showLabel ? AppSettings.getInstance().getHomeTextSize() : 0)) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getIconTop();
        float left = (getWidth() - iconSize) / 2f;
        touchOffsetY = offsetY = topOffset = labelOffset = top;
        if (icon != null) {
            canvas.save();
            canvas.translate(left, top);
            // Bounds are relative to the translated canvas; the cast drops any fraction of
            // iconSize.
            icon.setBounds(0, 0, (int) iconSize, (int) iconSize);
            icon.draw(canvas);
            canvas.restore();
        }
        if (showLabel) {
            // The baseline sits as far above the bottom as the icon sits below the top, lowered by
            // 4 dp; with height 200 and top 20, that is 180 plus 4 dp.
            drawLabel(canvas, getHeight() - top + LauncherUtils.dpToPx(4, getContext()));
        }
        int count = getBadgeCount(item);
        if (count > 0) {
            drawBadge(canvas, left + iconSize, top, count);
        }
    }

    // the label, shortened with "..." when wider than the view (as AppIconView)
    private void drawLabel(Canvas canvas, float baseline) {
        String label = item.getLabel();
        if (TextUtils.isEmpty(label)) return;
        Rect rect = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), rect);
        if (rect.width() <= 0) return;
        // Truncation uses an average character width. A 10-character label measuring 150 px in a
        // 120 px view gives 15 px per character and an overflow of ceil(30 / 15) = 2, so 10 - 3 -
        // 2 = 5 characters are kept before the dots.
        float charWidth = rect.width() / (float) label.length();
        int overflow = (int) Math.ceil((rect.width() - getWidth()) / charWidth);
        // The left edge is never less than 8 px.
        float x = Math.max(8f, (getWidth() - rect.width()) / 2f);
        // A label too short to keep any characters after removing three plus the overflow is drawn
        // in full.
        if (rect.width() > getWidth() && label.length() - 3 - overflow > 0) {
            label = label.substring(0, label.length() - 3 - overflow) + "...";
        }
        canvas.drawText(label, x, baseline, textPaint);
    }

    // unread notifications of the item's app (a folder sums its apps), as counted by NotificationServiceCustom
    private static int getBadgeCount(Item item) {
        // With no service instance there is no badge at all.
        if (NotificationServiceCustom.myService == null) return 0;
        if (item.getType() == Item.Type.GROUP) {
            int sum = 0;
            for (Item child : item.getGroupItems()) {
                sum += getBadgeCount(child);
            }
            return sum;
        }
        // Types other than apps and groups never get a badge.
        if (item.getType() != Item.Type.APP) return 0;
        Map<String, Integer> counts = NotificationServiceCustom.myService.getHashMapNotification();
        // The read holds the map's own monitor, so a writer that synchronizes on the same map
        // cannot change it mid-read.
        synchronized (counts) {
            Integer count = counts.get(item.getPackageName());
            return count == null ? 0 : count;
        }
    }

    private void drawBadge(Canvas canvas, float right, float top, int count) {
        ThemeConfig.Badge badge = IconPackManager.get().themeConfig.badge;
        // The radius is 17% of the icon size and the centre sits 0.6 radius inside the icon's
        // corner, so the circle overhangs the top-right edge.
        float radius = iconSize * 0.17f;
        float cx = right - radius * 0.6f;
        float cy = top + radius * 0.6f;
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(badge.getBackground_color());
        canvas.drawCircle(cx, cy, radius, badgePaint);
        // The ring is drawn over the filled circle only for a positive edge size, and the style
        // goes back to fill for the text.
        if (badge.edge_size > 0) {
            badgePaint.setStyle(Paint.Style.STROKE);
            badgePaint.setStrokeWidth(badge.edge_size);
            badgePaint.setColor(badge.getEdge_color());
            canvas.drawCircle(cx, cy, radius, badgePaint);
            badgePaint.setStyle(Paint.Style.FILL);
        }
        badgePaint.setColor(badge.getNumber_color());
        // Counts over 99 show "99+" in smaller text, 0.9 of the radius instead of 1.2.
        badgePaint.setTextSize(radius * (count > 99 ? 0.9f : 1.2f));
        // Subtracting half of descent plus ascent centres the glyphs vertically on cy.
        canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx, cy - (badgePaint.descent() + badgePaint.ascent()) / 2f, badgePaint);
    }
}
