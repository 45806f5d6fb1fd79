/*
 * Lets the user set the app-lock secret, either as a drawn pattern or as a PIN in one of two
 * lengths, and each secret is entered twice. The first entry is held in pendingCode and the second
 * is compared with it. On a match, the input listener writes the secret and its style to
 * AppSettings and enables Done. On a mismatch, the first entry is kept so only the confirmation is
 * retried. Switching mode, switching PIN length or pressing Reset empties pendingCode and greys
 * both buttons, which restarts the two-step entry; Done writes the secret again for the current
 * mode and leaves the screen.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import com.ralrefen.openlauncher.widget.KeyBoardPIN;
import com.ralrefen.openlauncher.widget.OnStringSelectedListener;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.List;

import app.settings.AppSettings;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import com.andrognito.patternlockview.utils.PatternLockUtils;

import app.util.StringUtils;
import app.util.Logger;

/**
 * The views are filled by ButterKnife in onCreate, so none of them may be touched before
 * ButterKnife.bind has run.
 */
public class SettingsAppLockPass extends AppCompatActivity {
    @BindView(R.id.activity_settings_app_lock_pass_tvChange)
    TextViewExt tvChange;
    @BindView(R.id.activity_settings_app_lock_pass_ivChange)
    ImageView ivChange;
    @BindView(R.id.activity_settings_pattern_patternLockView)
    PatternLockView patternLockView;
    @BindView(R.id.activity_settings_app_lock_pass_btReset)
    AppCompatButton btReset;
    @BindView(R.id.activity_settings_app_lock_pass_btDone)
    AppCompatButton btDone;
    @BindView(R.id.activity_settings_pin_keyboard)
    KeyBoardPIN keyBoardPIN;
    @BindView(R.id.activity_settings_pin_tvChange)
    TextViewExt tvChange4digit;
    @BindView(R.id.activity_settings_pattern_tvMsg)
    TextViewExt tvMsg;

    /**
     * false means PIN input, so the first toggleInputMode call switches to pattern input.
     */
    private boolean patternMode = false;
    /**
     * An empty string means no first entry has been made. Otherwise this holds the first entry
     * awaiting confirmation, and after a match it is the confirmed secret that Done saves.
     */
    private String pendingCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_app_lock_pass);
        // Binding must follow setContentView because the lookups need the inflated layout. The
        // listeners are attached after it because they use the bound fields.
        ButterKnife.bind(this);
        setupListeners();
        initExtras();

        // The layout extends under the status and navigation bars, and sticky immersive mode hides
        // the bars again after the user swipes them in.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void toggleInputMode() {
        // Clearing here stops an entry made in one mode from being confirmed in the other mode.
        pendingCode = "";
        patternMode = !patternMode;
        if (patternMode) {
            tvChange.setText(getString(R.string.app_lock_settings_pass_change_pin));
            ivChange.setImageResource(R.drawable.app_lock_ic_pin);
            keyBoardPIN.setVisibility(View.GONE);
            // In pattern mode tvChange is hidden, so ivChange is the only control left for
            // switching back to PIN input.
            tvChange.setVisibility(View.GONE);
            patternLockView.setVisibility(View.VISIBLE);
            tvMsg.setText(getString(R.string.security_pattern_draw));
            tvChange4digit.setVisibility(View.GONE);
        } else {
            tvChange.setText(getString(R.string.app_lock_settings_pass_change_pattern));
            ivChange.setImageResource(R.drawable.app_lock_ic_pattern);

            keyBoardPIN.setVisibility(View.VISIBLE);
            tvChange.setVisibility(View.VISIBLE);
            patternLockView.setVisibility(View.GONE);
            keyBoardPIN.setMsg(getString(R.string.security_pin_type));
            tvMsg.setText("");
            tvChange4digit.setVisibility(View.VISIBLE);
        }

        // Nothing has been entered in the new mode yet, so both buttons start disabled and grey
        // until a first entry or a match enables them.
        btReset.setEnabled(false);
        btDone.setEnabled(false);
        btReset.setTextColor(ContextCompat.getColor(this, R.color.gray));
        btDone.setTextColor(ContextCompat.getColor(this, R.color.gray));
    }

    private void initExtras() {
    }

    private void setupListeners() {
        findViewById(R.id.activity_settings_app_lock_pass_ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInputMode();
            }
        });
        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInputMode();
            }
        });
        // The label offers the other length rather than the current one. For example, with the
        // 4-digit flag stored as true, it reads as the 6-digit option.
        if (AppSettings.getInstance().isApplockPin4digit()) {
            tvChange4digit.setText(R.string.security_pin_6digit);
        } else {
            tvChange4digit.setText(R.string.security_pin_4digit);
        }
        keyBoardPIN.set4Digit(AppSettings.getInstance().isApplockPin4digit());
        tvChange4digit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is flipped first, and the label is then chosen from the new state.
                // The entry restarts because a first PIN of the old length could never match a
                // confirmation of the new length.
                keyBoardPIN.set4Digit(!keyBoardPIN.isFourDigitMode());
                if (keyBoardPIN.isFourDigitMode()) {
                    tvChange4digit.setText(R.string.security_pin_6digit);
                } else {
                    tvChange4digit.setText(R.string.security_pin_4digit);
                }
                pendingCode = "";
                keyBoardPIN.resetDots(false);
                keyBoardPIN.setMsg(getString(R.string.security_pin_type));
                tvMsg.setText("");
                btReset.setEnabled(false);
                btDone.setEnabled(false);
                btReset.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.gray));
                btDone.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.gray));
            }
        });
        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset throws away the first entry in either mode, so the next completed input is
                // treated as a new first entry and not as a confirmation.
                if (patternMode) {
                    pendingCode = "";
                    patternLockView.clearPattern();
                    tvMsg.setText(getString(R.string.security_pattern_draw));
                } else {
                    pendingCode = "";
                    keyBoardPIN.resetDots(false);
                    keyBoardPIN.setMsg(getString(R.string.security_pin_type));
                    tvMsg.setText("");
                }
                btReset.setEnabled(false);
                btDone.setEnabled(false);
                btReset.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.gray));
                btDone.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.gray));
            }
        });
        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done is enabled only after a match, so a non-empty pendingCode here is the
                // confirmed secret. The style stored is 1 for pattern and 0 for PIN.
                if (!TextUtils.isEmpty(pendingCode)) {
                    AppSettings.getInstance().setPassAppLock(pendingCode);
                    if (patternMode) {
                        AppSettings.getInstance().setStyleAppLock(1);
                    } else {
                        AppSettings.getInstance().setStyleAppLock(0);
                    }
                    // Leaving through onBackPressed closes this screen once the secret is saved.
                    onBackPressed();
                }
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
                // The dot list is turned into the string form that is stored and compared.
                String pass = PatternLockUtils.patternToString(patternLockView, pattern);
                // a pattern of a single dot is rejected
                if (pass.length() > 1) {
                    // On the first completion the pattern is stored and the drawing is cleared, so
                    // the user can draw it again to confirm it. Reset becomes usable because there
                    // is now something to discard.
                    if (pendingCode.equals("")) {
                        StringUtils.vibrate(SettingsAppLockPass.this, 100);
                        pendingCode = PatternLockUtils.patternToString(patternLockView, pattern);
                        tvMsg.setText(getString(R.string.security_pattern_confirm));
                        btReset.setEnabled(true);
                        btReset.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.black));

                        patternLockView.clearPattern();
                    } else if (pass.equals(pendingCode)) {
                        StringUtils.vibrate(SettingsAppLockPass.this, 100);
                        patternLockView.setViewMode(0);
                        tvMsg.setText(getString(R.string.security_pattern_done));
                        btDone.setEnabled(true);
                        btDone.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.black));

                        AppSettings.getInstance().setPassAppLock(pendingCode);
                        AppSettings.getInstance().setStyleAppLock(1);
                    } else {
                        StringUtils.vibrate(SettingsAppLockPass.this, 400);
                        patternLockView.setViewMode(2);
                        tvMsg.setText(getString(R.string.security_pattern_try_again));
                        btDone.setEnabled(false);
                        btDone.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.gray));
                    }
                } else {
                    // A rejected pattern is cleared without changing pendingCode, so a pending
                    // confirmation stays pending.
                    patternLockView.clearPattern();
                }
            }

            @Override
            public void onCleared() {

            }
        });

        keyBoardPIN.setKeyBoardPINListener(new OnStringSelectedListener() {

            @Override
            public void onSelected(String pin) {
                Logger.debug("pin onDone");
                // This mirrors the pattern flow. KeyBoardPIN reports a whole PIN, the first report
                // is stored, and the next one is compared with it.
                if (pendingCode.isEmpty()) {
                    StringUtils.vibrate(SettingsAppLockPass.this, 100);
                    pendingCode = pin;
                    keyBoardPIN.setMsg(getString(R.string.security_pin_confirm));
                    tvMsg.setText("");
                    btReset.setEnabled(true);
                    btReset.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.black));

                    keyBoardPIN.resetDots(false);
                } else if (pendingCode.equals(pin)) {
                    StringUtils.vibrate(SettingsAppLockPass.this, 100);
                    // The confirmed PIN itself is appended to the success message shown on the
                    // keyboard.
                    keyBoardPIN.setMsg(getString(R.string.security_pin_done) + " " + pendingCode);
                    tvMsg.setText("");
                    btDone.setEnabled(true);
                    btDone.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.black));

                    keyBoardPIN.resetDots(false);

                    AppSettings.getInstance().setPassAppLock(pendingCode);
                    AppSettings.getInstance().setStyleAppLock(0);
                    // The length mode is saved together with the PIN, because this is the only
                    // place the chosen length reaches AppSettings.
                    AppSettings.getInstance().setApplockPin4digit(keyBoardPIN.isFourDigitMode());
                } else {
                    StringUtils.vibrate(SettingsAppLockPass.this, 400);
                    keyBoardPIN.setMsg(getString(R.string.security_pin_confirm_try_again));
                    tvMsg.setText("");
                    btDone.setEnabled(false);
                    btDone.setTextColor(ContextCompat.getColor(SettingsAppLockPass.this, R.color.gray));

                    // As with patterns, the first PIN stays in pendingCode after a mismatch, so
                    // only the confirmation has to be typed again.
                    keyBoardPIN.resetDots(true);
                }
            }
        });
    }
}
