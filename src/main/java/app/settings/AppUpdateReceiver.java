/*
 * Handles package add, remove and replace broadcasts, passing ordinary changes to AppManager's
 * async handler. When an app AppManager already knows is reinstalled, it resolves the package's
 * current launcher activity. If that class differs from the stored one, it replays a full removal
 * and then an add on the same intent.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralrefen.openlauncher.model.App;

import app.util.Logger;

public class AppUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // app added, removed, replaced (updated)
        String action = intent.getAction();
        // The data URI's scheme-specific part is the package name; for example,
        // package:com.example gives com.example.
        String pkg = intent.getData().getSchemeSpecificPart();
        Logger.info(
                "AppUpdateReceiver " + action + " " + pkg + "    " + intent.getExtras().getBoolean("android.intent.extra.REPLACING")
        );

        boolean replacing = false;
        // Any exception here, such as missing extras, leaves replacing false, so the broadcast
        // takes the ordinary path.
        try {
            replacing = intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && intent.getExtras().getBoolean(Intent.EXTRA_REPLACING);
        } catch (Exception e) {
            Logger.error("AppUpdateReceiver", e);
        }
        if (!replacing) {
            AppManager.getInstance(context).onPackageChangedAsync(intent);
        } else {
            App app = AppManager.getInstance(context).findAppByPackage(pkg);
            if (app != null) {
                Intent launch = new Intent(Intent.ACTION_MAIN, null);
                launch.setPackage(pkg);
                launch.addCategory(Intent.CATEGORY_LAUNCHER);
                ResolveInfo newResolveInfo = context.getPackageManager().resolveActivity(launch, 0);
                // If no activity resolves, or the class name is unchanged, there is nothing to
                // redo.
                if (newResolveInfo != null && !app.getClassName().equals(newResolveInfo.activityInfo.name)) {

                    // launcher activity changed: remove the app and add it again
                    intent.setAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
                    AppManager.getInstance(context).onPackageChanged(intent);

                    intent.setAction(Intent.ACTION_PACKAGE_ADDED);
                    AppManager.getInstance(context).onPackageChanged(intent);
                }
            }
        }
    }
}
