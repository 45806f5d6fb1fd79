/*
 * Answers the three checks needed before offering fingerprint unlock: whether the platform version
 * has FingerprintManager, whether a sensor exists, and whether any finger is enrolled.
 */
package app.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class FingerprintHelper {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Call only when isSupported() is true; both checks give false when the system returns no
     * fingerprint service.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isHardwareDetected(Context context) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasEnrolledFingerprints(Context context) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.hasEnrolledFingerprints();
    }
}
