/*
 * Lets the user set an unlock pattern by drawing it twice. The pattern view's completion callback
 * drives the flow: the first valid drawing is kept in drawnPattern, and a second drawing must
 * match it before done becomes usable. Done writes the pattern to AppSettings and leaves the
 * screen, and the redraw button returns to the first step. The categoryId extra chooses between
 * the lock-screen passcode (0) and the app-lock pass (any other value).
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.settings.AppSettings;

import app.util.StringUtils;

import java.util.List;

public class SettingsPatternActivity extends AppCompatActivity {
    private PatternLockView patternLockView;
    private TextViewExt messageView;
    private AppCompatButton redrawButton, doneButton;
    /**
     * Empty until a first valid pattern is drawn; onComplete reads the empty state to tell a first
     * drawing from a confirmation.
     */
    private String drawnPattern = "";
    /**
     * Stays 0, the lock-screen case, when the intent has no extras, because the lookup throws and
     * the exception is swallowed; a bundle without the key also gives 0.
     */
    private int categoryId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_pattern);
        patternLockView = findViewById(R.id.activity_settings_pattern_patternLockView);
        messageView = findViewById(R.id.activity_settings_pattern_tvMsg);
        redrawButton = findViewById(R.id.activity_settings_pattern_btRedraw);
        doneButton = findViewById(R.id.activity_settings_pattern_btDone);
        try {
            categoryId = getIntent().getExtras().getInt("categoryId");
        } catch (Exception ignored) {
        }

        // Clearing drawnPattern makes the next completed pattern count as a new first drawing, and
        // both buttons stay disabled and grey until that happens.
        redrawButton.setOnClickListener(v -> {
            drawnPattern = "";
            redrawButton.setEnabled(false);
            doneButton.setEnabled(false);
            redrawButton.setTextColor(ContextCompat.getColor(SettingsPatternActivity.this, R.color.gray));
            doneButton.setTextColor(ContextCompat.getColor(SettingsPatternActivity.this, R.color.gray));
            patternLockView.clearPattern();
            messageView.setText(getString(R.string.security_pattern_draw));
        });

        // Does nothing while drawnPattern is empty. With categoryId 0 it also turns lock-screen
        // security on; otherwise only the app-lock pass and style are written.
        doneButton.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(drawnPattern)) {
                if (categoryId == 0) {
                    AppSettings.getInstance().setContentPasscode(drawnPattern);
                    AppSettings.getInstance().setLockScreenSecurityStyle(1);
                    AppSettings.getInstance().setLockScreenSecurityEnable(true);
                } else {
                    AppSettings.getInstance().setPassAppLock(drawnPattern);
                    AppSettings.getInstance().setStyleAppLock(1);
                }
                onBackPressed();
            }
        });

        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                String patternStr = PatternLockUtils.patternToString(patternLockView, pattern);
                // A string of length 0 or 1 is rejected and the view cleared, so drawnPattern
                // never holds such a string.
                if (patternStr.length() <= 1) {
                    patternLockView.clearPattern();
                } else {
                    // First drawing: it is stored, the user is asked to confirm, redraw becomes
                    // usable, and the view is cleared for the second drawing.
                    if (drawnPattern.equals("")) {
                        StringUtils.vibrate(SettingsPatternActivity.this, 100);
                        drawnPattern = PatternLockUtils.patternToString(patternLockView, pattern);
                        messageView.setText(getString(R.string.security_pattern_confirm));
                        redrawButton.setEnabled(true);
                        redrawButton.setTextColor(ContextCompat.getColor(SettingsPatternActivity.this, R.color.black));
                        patternLockView.clearPattern();
                    } else {
                        // A match leaves the drawing on screen and enables done. A mismatch
                        // vibrates longer (400 against 100) and disables done again, while
                        // drawnPattern is kept so the user can retry the confirmation or press
                        // redraw.
                        if (patternStr.equals(drawnPattern)) {
                            StringUtils.vibrate(SettingsPatternActivity.this, 100);
                            patternLockView.setViewMode(0);
                            messageView.setText(getString(R.string.security_pattern_done));
                            doneButton.setEnabled(true);
                            doneButton.setTextColor(ContextCompat.getColor(SettingsPatternActivity.this, R.color.black));
                        } else {
                            StringUtils.vibrate(SettingsPatternActivity.this, 400);
                            patternLockView.setViewMode(2);
                            messageView.setText(getString(R.string.security_pattern_try_again));
                            doneButton.setEnabled(false);
                            doneButton.setTextColor(ContextCompat.getColor(SettingsPatternActivity.this, R.color.gray));
                        }
                    }
                }
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

            }
        });
    }
}
