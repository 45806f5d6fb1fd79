/*
 * Holds one App Library category: its id, the apps it groups and an optional combined icon. The
 * name and position load lazily from the database on first access and are cached. collapse draws a
 * preview of several apps into a single bitmap. getIcon returns null until collapse has run.
 */
package com.ralrefen.openlauncher.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralrefen.openlauncher.Application;

import java.util.ArrayList;

import app.settings.AppSettings;

// An App Library category (row of table `category`) with the apps it groups
public class AppCategory {
    private int id;
    private String name;
    /**
     * -1 marks the position as not yet loaded.
     */
    private int position = -1;
    /**
     * The third constructor replaces this list with the caller's own list instance.
     */
    private ArrayList<App> apps = new ArrayList<>();
    private Drawable icon;

    public AppCategory(int id) {
        this.id = id;
    }

    public AppCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public AppCategory(int id, ArrayList<App> apps) {
        this.id = id;
        this.apps = apps;
    }

    public int getId() {
        return id;
    }

    /**
     * Same value as getId.
     */
    public int getCategoryId() {
        return id;
    }

    public String getName() {
        // Loaded once and cached. If the database gives null, the lookup runs again on the next
        // call.
        if (name == null) {
            name = Application.getInstance().database.getCategoryName(id);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        // If the database also returns -1, every call queries it again.
        if (position == -1) {
            position = Application.getInstance().database.getCategoryPosition(id);
        }
        return position;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    // icon of the last slot when the category has more than four apps
    public Drawable getIcon() {
        return icon;
    }

    // renders apps 4..7 as a 2x2 grid of small icons into the last slot's icon
    public void collapse() {
        // Example: a cell width of 96 gives half 48 and gap 6. Each icon then spans 36 pixels, and
        // the second icon sits at left 54, top 6.
        int size = AppSettings.getInstance().getDefaultCellWidth();
        int half = size / 2;
        int gap = size / 16;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws apps at indices 3 to 6. With, say, five apps only indices 3 and 4 are drawn, and
        // the lower two quadrants stay transparent.
        for (int i = 0; i < 4 && i + 3 < apps.size(); i++) {
            Drawable drawable = apps.get(i + 3).getIcon();
            // An app without an icon leaves its quadrant empty instead of shifting later icons.
            if (drawable == null) continue;
            // i % 2 picks the column and i / 2 the row, so i runs 0 top-left, 1 top-right, 2
            // bottom-left, 3 bottom-right.
            int left = (i % 2) * half + gap;
            int top = (i / 2) * half + gap;
            drawable.setBounds(left, top, left + half - gap * 2, top + half - gap * 2);
            drawable.draw(canvas);
        }
        // Replaces any icon from an earlier call; the bitmap is made anew each time.
        icon = new BitmapDrawable(Application.getInstance().getResources(), bitmap);
    }
}
