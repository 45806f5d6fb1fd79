/*
 * Small view that draws one icon drawable in a square of iconSize pixels at its top-left corner.
 * Each of the three setters takes the icon from a different source: an app, an existing item view,
 * or a saved item. Each setter then picks the size, resizes the view's RelativeLayout params to
 * that square and redraws. A null source or a null icon leaves the view unchanged. The view must
 * already sit in a RelativeLayout, because every setter casts its layout params to that type.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.launcher.launcher2022.R;

import app.util.Logger;

import app.settings.AppSettings;
import app.settings.DefaultAppList;

public class AppItemViewTiny extends View {

    /**
     * Null until a setter succeeds; while it is null, onDraw draws nothing.
     */
    private Drawable icon = null;
    private float iconSize;

    public AppItemViewTiny(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawIcon(Canvas canvas) {
        if (icon == null) return;
        // Bounds are set on every draw so the drawable fills the current iconSize square; the
        // float is truncated, so 47.9 becomes 47.
        icon.setBounds(0, 0, (int) iconSize, (int) iconSize);
        icon.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIcon(canvas);
    }

    public void setApp(App app) {
        if (app == null) return;
        if (app.getIcon() == null) return;
        icon = app.getIcon();

        // App icons use the cell width from settings as the side of their square.
        iconSize = AppSettings.getInstance().getCellWidth();

        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) getLayoutParams());
        layoutParams.width = (int) iconSize;
        layoutParams.height = (int) iconSize;

        setLayoutParams(layoutParams);

        invalidate();
    }

    public void setAppItemView(ItemView itemView) {
        if (itemView == null) return;
        if (itemView.getIcon() == null) return;
        // The item view's own icon is taken first and is replaced below only for two packages.
        icon = itemView.getIcon();

        // check default clock / calendar
        try {
            // The replacement applies only when no custom icon pack is active and the tag is an
            // Item. The package is compared with the entries at index 6 and 8 of the default
            // package list, and the custom-icon setting picks one of two bundled drawables for
            // each.
            if (!IconPackManager.get().customIconPack()
                    && (itemView.getTag() instanceof Item)) {
                Item item = (Item) itemView.getTag();
                if (item.getPackageName().equals(DefaultAppList.packageNames.get(6))) {
                    if (Application.getInstance().isCustomIconEnabled()) {
                        icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_ios_calendar, null);
                    } else icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_android_calendar, null);
                } else if (item.getPackageName().equals(DefaultAppList.packageNames.get(8))) {
                    if (Application.getInstance().isCustomIconEnabled()) {
                        icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_ios_clock_kim, null);
                    } else icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_android_clock_kim, null);
                }
            }
        } catch (Exception e) {
            // If anything here fails, the item view's icon is kept.
            Logger.logException("setAppItemView", e);
        }

        // The size follows the source item view, so this copy matches it.
        iconSize = itemView.getIconSize();

        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) getLayoutParams());
        layoutParams.width = (int) iconSize;
        layoutParams.height = (int) iconSize;

        setLayoutParams(layoutParams);

        invalidate();
    }

    public void setItem(Item item) {
        if (item == null) return;
        if (item.getIcon() == null) return;
        icon = item.getIcon();

        iconSize = AppSettings.getInstance().getCellWidth();

        // Dock items use the dock icon size instead of the cell width.
        if (item.getItemPosition() == DefaultAppList.LaunchLocation.Dock) {
            iconSize = AppSettings.getInstance().getDockIconSize();
        }

        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) getLayoutParams());
        layoutParams.width = (int) iconSize;
        layoutParams.height = (int) iconSize;

        setLayoutParams(layoutParams);

        invalidate();
    }
}
