/*
 * Turns a shortcut-install broadcast into a desktop item. It reads the shortcut's name, launch
 * intent and icon from the extras, saves the icon as a bitmap under the new item's id, and adds
 * the item to the running home screen when there is one. It then shows a confirmation toast. The
 * icon comes from a named resource in the sender's package when that lookup works, otherwise from
 * the bitmap extra.
 */
package com.ralrefen.openlauncher.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.Toast;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.launcher.launcher2022.R;

import app.util.Logger;

import app.settings.LauncherUtils;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
        // Without extras there is nothing to read, so the broadcast is dropped silently.
        if (data == null || data.getExtras() == null) return;
        String name = data.getExtras().getString(Intent.EXTRA_SHORTCUT_NAME);
        Intent i = (Intent) data.getExtras().get(Intent.EXTRA_SHORTCUT_INTENT);
        // The intent will be started from outside an activity task, hence the new-task flag;
        // setFlags replaces any flags the sender put on it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Drawable icon = null;
        try {
            Parcelable parcelable = data.getExtras().getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (parcelable instanceof Intent.ShortcutIconResource) {
                Intent.ShortcutIconResource res = ((Intent.ShortcutIconResource) parcelable);

                Resources resources = context.getPackageManager().getResourcesForApplication(res.packageName);
                if (resources != null) {
                    // The resource name is passed whole, with null type and package, so it must
                    // already carry its package and type.
                    int id = resources.getIdentifier(res.resourceName, null, null);
                    icon = resources.getDrawable(id);
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup, such as an unknown package, is logged, and the code falls
            // through to the bitmap extra.
            Logger.logException("ShortcutReceiver", e);
        }

        if (icon == null) {
            icon = new BitmapDrawable(context.getResources(), (Bitmap) data.getExtras().getParcelable(Intent.EXTRA_SHORTCUT_ICON));
        }
        Item item = Item.newShortcutItem(i, name);
        // The icon file is keyed by the item's id, so the item has to be created first.
        LauncherUtils.saveIcon(context, LauncherUtils.drawableToBitmap(icon), Integer.toString(item.getId()));
        // When the home activity is not running, the item is not placed on the desktop here, but
        // the toast still shows.
        if (Home.instance != null && Home.instance.desktop != null) {
            Home.instance.desktop.addItem(item);
        }
        Toast.makeText(context, R.string.add_shortcut_success, Toast.LENGTH_SHORT).show();
    }
}
