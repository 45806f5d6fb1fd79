/*
 * Draws one launcher app shortcut as a custom view: an icon drawable centered in the cell with a
 * text label under it, sized from the app settings. The nested Builder, or setApp, fills in the
 * label, the icon and a click listener that launches the app. The Builder also creates the
 * home-screen Item that holds the grid position, and the long-press handler needs that Item before
 * it will open the item popup. Each onDraw recomputes the shared icon offsets from the current
 * size, then draws the label and the icon, and both of them read those offsets.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.alnolor.base.dao.BaseTypeface;

import app.util.Logger;
import app.util.StringUtils;

import app.settings.AppItemPopup;
import app.settings.AppSettings;
import app.settings.LauncherUtils;

public class AppIconView extends View {
    /**
     * These are static, so every instance shares them and they hold whatever the last view to run
     * onDraw computed; each view sets them just before drawing itself.
     */
    public static float iconOffsetX;
    public static float iconOffsetY;
    /**
     * Icon edge length in pixels, starting at the cell width; it is also the measured view width.
     */
    private float iconSize;
    private String label;
    private Drawable icon;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Item item;
    private boolean showLabel = true;

    public AppIconView(Context context) {
        this(context, null);
    }

    public AppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label paint reads its size, color and typeface from settings only here, so later
        // setting changes do not reach a view that already exists.
        textPaint.setTextSize(AppSettings.getInstance().getHomeTextSize());
        textPaint.setColor(AppSettings.getInstance().getLabelColor());
        textPaint.setTypeface(BaseTypeface.getMedium());
        textPaint.setLetterSpacing(0.03f);
        iconSize = AppSettings.instance.getCellWidth();

        setOnLongClickListener(this::handleLongPress);
    }

    /**
     * Consumes the long press and opens the popup only when an Item is attached and the home
     * activity exists; otherwise it returns false, leaving the press unconsumed.
     */
    private boolean handleLongPress(View v) {
        if (item != null && Home.instance != null) {
            AppItemPopup.showItemPopup(Home.instance, this, item, new AppItemPopup.PopupCallback() {
            }, true, false);
            return true;
        }
        return false;
    }

    private void drawIcon(Canvas canvas) {
        try {
            if (icon == null) return;
            canvas.save();
            canvas.translate(iconOffsetX, iconOffsetY);
            icon.setBounds(0, 0, (int) iconSize, (int) iconSize);
            icon.draw(canvas);
            canvas.restore();
        } catch (Throwable e) {
            Logger.logThrowable("drawIconDefault", e);
        }

    }

    private void drawLabel(Canvas canvas) {
        if (TextUtils.isEmpty(label) || !showLabel) return;
        Rect rect = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), rect);
        if (rect.width() <= 0 || label.length() == 0) return;

        // Shorten the label with "..." when it is wider than the view
        float charWidth = rect.width() / (float) label.length();
        // Assumes equal-width characters, so maxChar counts the characters that overflow. Example:
        // 20 characters measuring 200 px in a 150 px view give charWidth 10 and maxChar
        // ceil(50/10) = 5, so the first 12 characters plus "..." are drawn.
        int maxChar = (int) Math.ceil((charWidth * label.length() - getWidth()) / charWidth);
        // Centered, but never closer than 8 px to the left edge, which is where an overflowing
        // label starts.
        float labelX = Math.max(8f, (getWidth() - rect.width()) / 2f);
        // Truncation needs at least one character left before the dots; a shorter overflowing
        // label is drawn whole.
        if (rect.width() > getWidth() && (label.length() - 3) - maxChar > 0) {
            try {
                // The baseline sits iconOffsetY above the bottom plus 4 dp, so it depends on the
                // offset that onDraw has just computed.
                canvas.drawText(label.substring(0, label.length() - 3 - maxChar) + "...", labelX, getHeight() - iconOffsetY + StringUtils.dpToPx(getContext(), 4), textPaint);
            } catch (Exception e) {
                canvas.drawText(label, labelX, getHeight() - iconOffsetY + StringUtils.dpToPx(getContext(), 4), textPaint);
            }
        } else {
            canvas.drawText(label, labelX, getHeight() - iconOffsetY + StringUtils.dpToPx(getContext(), 4), textPaint);
        }
    }

    private void drawContent(Canvas canvas) {
        drawLabel(canvas);
        drawIcon(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centers the icon together with the label height. Example: height 200, icon 100 and text
        // size 20 give an offset of (200-100-20)/2 = 40.
        iconOffsetY = (getHeight() - iconSize - (showLabel ? AppSettings.getInstance().getHomeTextSize() : 0)) / 2f;
        iconOffsetX = (getWidth() - iconSize) / 2f;
        drawContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: the width is the icon size, and the height is the global cell
        // height or, while that is still 0, icon plus label plus 140 dp.
        float width = iconSize;
        float cellHeight = Application.getInstance().cellHeight;
        float height = cellHeight == 0 ? iconSize + (showLabel ? AppSettings.getInstance().getHomeTextSize() : 0) + LauncherUtils.dpToPx(140, getContext()) : cellHeight;
        setMeasuredDimension((int) Math.ceil(width), (int) Math.ceil((int) height));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public static class Builder {

        private AppIconView view;

        public Builder(Context context) {
            view = new AppIconView(context);
        }

        /**
         * Wraps the app in a new Item at the given grid coordinates and wires the label, the icon
         * and a click that launches the app from this view.
         */
        public Builder place(App app, int x, int y) {
            view.setItem(Item.newAppItem(app));
            view.getItem().setX(x);
            view.getItem().setY(y);
            view.setLabel(app.getLabel());
            view.setIcon(app.getIcon());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherUtils.startAppWithView(Builder.this.view.getContext(), app, Builder.this.view);
                }
            });
            return this;
        }

        public AppIconView build() {
            return view;
        }
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public float getIconSize() {
        return iconSize;
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    public View getView() {
        return this;
    }

    /**
     * Sets the same label, icon and launch click as Builder.place but leaves the Item unchanged,
     * so the long press still depends on setItem.
     */
    public void setApp(App app) {
        setLabel(app.getLabel());
        setIcon(app.getIcon());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtils.startAppWithView(getContext(), app, AppIconView.this);
            }
        });
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
