package app.settings;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

// whether the user gave the app's notification listener (NotificationServiceCustom) access
public class NotificationAccess {

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isGranted(Context context) {
        return isEnabled(context);
    }
}
