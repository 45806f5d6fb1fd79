/*
 * Runs a fingerprint check with the platform FingerprintManager and forwards each outcome to a
 * LockListener. startAuthentication must be called first, because it registers this object as the
 * callback; the system then calls one of the four overridden methods. Errors go to onStateChanged
 * with their code, a rejected finger goes to onInput with a localized message, help hints go to
 * onConfirm, and a match goes to unLock. Each forward is skipped when the listener is null.
 */
package app.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

import com.launcher.launcher2022.R;

import app.util.Logger;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    private Context context;
    private LockListener listener;

    public FingerprintCallback(Context context, LockListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startAuthentication(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, CancellationSignal signal) {
        // If USE_FINGERPRINT is not granted, the method returns silently, so neither a callback
        // nor a listener event follows.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            manager.authenticate(cryptoObject,
                    signal, 0, this, null);
        }
        catch (Exception e) {
            // A failure to start authentication is reported as state code 1.
            if (listener != null) {
                listener.onStateChanged(1, "blahhhh");
            }
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Logger.debug("onAuthenticationError: " + errMsgId + " " + errString);
        if (listener != null) {
            listener.onStateChanged(errMsgId, errString.toString());
        }
    }

    @Override
    public void onAuthenticationFailed() {
        Logger.debug("Fingerprint Authentication failed.");
        if (listener != null) {
            listener.onInput(context.getString(R.string.security_finger_failed));
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Logger.debug("onAuthenticationHelp: " + helpString);
        if (listener != null) {
            listener.onConfirm(helpString.toString());
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Logger.debug("Fingerprint Authentication successful.");
        if (listener != null) {
            listener.unLock();
        }
    }

}
