package app.settings;

import android.content.Context;

// time tick while the overlay lock screen exists but is hidden
public class LockScreenHelper {

    public static void onTick(Context context) {
        // nothing to keep current: the lock screen refreshes its status when it is shown again
    }
}
