/*
 * Shows either the PIN keyboard or the pattern grid, chosen by the app lock style setting, and
 * compares what the user enters with the stored app lock pass. On a match, or on a fingerprint
 * unlock, openApp starts the component named by the intent's packageName and className and then
 * finishes. Fingerprint listening starts in onResume and is cancelled in onPause through the
 * shared CancellationSignal, so it only runs while the screen is in front. A wrong PIN or pattern
 * vibrates for 400 ms and shows a retry message.
 */
package com.ralrefen.openlauncher.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.widget.KeyBoardPIN;

import java.util.List;

import app.settings.AppSettings;
import app.settings.FingerprintCallback;
import app.settings.FingerprintHelper;
import app.settings.LockListener;
import app.util.Logger;
import app.util.StringUtils;

// Asks for the app lock PIN or pattern (or fingerprint) before starting the locked activity of the extras
public class AppLockPassActivity extends AppCompatActivity {
    private KeyBoardPIN keyBoardPIN;
    private PatternLockView patternLockView;
    private TextViewExt tvMsg;
    private String packageName = "";
    private String className = "";
    /**
     * Non-null only while fingerprint listening runs, between onResume and onPause.
     */
    private CancellationSignal fingerprintSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_app_lock_pass);
        keyBoardPIN = findViewById(R.id.activity_settings_pin_keyboard);
        patternLockView = findViewById(R.id.activity_settings_pattern_patternLockView);
        tvMsg = findViewById(R.id.activity_settings_pattern_tvMsg);
        // the setup controls of the shared layout are not used here
        findViewById(R.id.activity_settings_app_lock_pass_tvChange).setVisibility(View.GONE);
        findViewById(R.id.activity_settings_app_lock_pass_ivChange).setVisibility(View.GONE);
        findViewById(R.id.activity_settings_app_lock_pass_btReset).setVisibility(View.GONE);
        findViewById(R.id.activity_settings_app_lock_pass_btDone).setVisibility(View.GONE);
        findViewById(R.id.activity_settings_pin_tvChange).setVisibility(View.GONE);
        findViewById(R.id.activity_settings_app_lock_pass_ivBack).setOnClickListener(v -> onBackPressed());

        // Each extra is taken only when present, so an absent one leaves the empty default instead
        // of null.
        if (getIntent().getStringExtra("packageName") != null) packageName = getIntent().getStringExtra("packageName");
        if (getIntent().getStringExtra("className") != null) className = getIntent().getStringExtra("className");

        // Style 1 selects the pattern grid; any other value shows the PIN keyboard.
        if (AppSettings.getInstance().getStyleAppLock() == 1) {
            keyBoardPIN.setVisibility(View.GONE);
            patternLockView.setVisibility(View.VISIBLE);
            tvMsg.setText(getString(R.string.security_pattern_draw));
        } else {
            patternLockView.setVisibility(View.GONE);
            keyBoardPIN.setVisibility(View.VISIBLE);
            keyBoardPIN.set4Digit(AppSettings.getInstance().isAppLockPin4Digit());
            keyBoardPIN.setMsg(getString(R.string.security_pin_type));
            tvMsg.setText("");
        }

        // The entered PIN is compared as a string with the same stored pass that the pattern
        // branch uses, so the stored value's form has to match the chosen style.
        keyBoardPIN.setKeyBoardPINListener(pin -> {
            if (pin.equals(AppSettings.getInstance().getPassAppLock())) {
                openApp();
            } else {
                StringUtils.vibrate(this, 400);
                keyBoardPIN.setMsg(getString(R.string.security_pin_confirm_try_again));
                // The entered dots are reset so the next attempt starts from empty.
                keyBoardPIN.resetDots(true);
            }
        });
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // patternToString turns each dot into row * grid size + column, so on a 3x3 grid
                // the top row drawn left to right becomes "012"; the stored pass must come from
                // the same grid size.
                if (PatternLockUtils.patternToString(patternLockView, pattern).equals(AppSettings.getInstance().getPassAppLock())) {
                    openApp();
                } else {
                    StringUtils.vibrate(AppLockPassActivity.this, 400);
                    // Mode 2 is the library's WRONG mode, which marks the drawn pattern as
                    // incorrect.
                    patternLockView.setViewMode(2);
                    tvMsg.setText(getString(R.string.security_pattern_try_again));
                }
            }

            @Override
            public void onCleared() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All four checks must hold: the setting equals 1, the helper reports support, a sensor is
        // found and a fingerprint is enrolled. Otherwise only the PIN or the pattern unlocks.
        if (AppSettings.getInstance().getAppLockUsingFingerprint() == 1
                && FingerprintHelper.isSupported()
                && FingerprintHelper.isHardwareDetected(this)
                && FingerprintHelper.hasEnrolledFingerprints(this)) {
            // A new signal is made on each resume, because a CancellationSignal stays cancelled
            // once cancel has been called.
            fingerprintSignal = new CancellationSignal();
            // The callback reports its states and messages through these methods; unLock leads to
            // openApp, just as a correct PIN or pattern does.
            new FingerprintCallback(this, new LockListener() {
                @Override
                public void onStateChanged(int mode, String code) {
                    // Every state except FINGERPRINT_ERROR_CANCELED replaces the message text with
                    // code.
                    if (mode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) tvMsg.setText(code);
                }

                @Override
                public void onConfirm(String code) {
                    tvMsg.setText(code);
                }

                @Override
                public void onInput(String newCode) {
                    tvMsg.setText(newCode);
                }

                @Override
                public void unLock() {
                    openApp();
                }
            }).startAuthentication(getSystemService(FingerprintManager.class), null, fingerprintSignal);
        }
    }

    @Override
    protected void onPause() {
        // Stops fingerprint listening when the screen leaves the foreground; clearing the field
        // keeps a later onPause from cancelling it again.
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }
        super.onPause();
    }

    // starts the component directly: going through LauncherUtils would lock it again
    private void openApp() {
        // ACTION_MAIN with an explicit component targets exactly the activity named in the extras,
        // and NEW_TASK with RESET_TASK_IF_NEEDED opens it in its own task.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, className));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        } catch (Exception e) {
            Logger.error("app lock open " + packageName, e);
        }
        // finish runs whether or not the start worked, so this screen never stays after a correct
        // entry; a failed start is only logged.
        finish();
    }
}
