/*
 * Screen for setting a numeric PIN by typing it twice on a KeyBoardPIN keypad. The first completed
 * entry is kept in pin and the second must match it. A match enables Done; a mismatch asks for the
 * confirmation again and keeps the first entry. Done saves the PIN as either the lock screen
 * passcode or the app-lock password, depending on the categoryId extra, and then leaves. Reset and
 * the 4/6-digit switch both clear pin and disable both buttons, so entry starts over from the
 * first PIN.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.widget.KeyBoardPIN;
import com.ralrefen.openlauncher.widget.OnStringSelectedListener;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.util.Logger;
import app.util.StringUtils;

import app.settings.AppSettings;

public class SettingsPINActivity extends AppCompatActivity {

    private KeyBoardPIN keyBoard;
    private AppCompatButton btReset, btDone;
    private TextViewExt tvChange;
    /**
     * Empty means no first entry has been made yet. Otherwise it holds the first entry, waiting to
     * be confirmed.
     */
    private String pin = "";

    /**
     * 0 saves the PIN as the lock screen passcode, and any other value saves it as the app-lock
     * password. It stays 0 when the extra is absent.
     */
    private int categoryId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_pin);

        keyBoard = findViewById(R.id.activity_settings_pin_keyboard);
        btReset = findViewById(R.id.activity_settings_pin_btReset);
        btDone = findViewById(R.id.activity_settings_pin_btDone);
        tvChange = findViewById(R.id.activity_settings_pin_tvChange);

        // The link names the other mode: in 4-digit mode it offers 6 digits, and the other way
        // round.
        if (AppSettings.getInstance().isLcPin4digit()) {
            tvChange.setText(R.string.security_pin_6digit);
        } else {
            tvChange.setText(R.string.security_pin_4digit);
        }
        keyBoard.set4Digit(AppSettings.getInstance().isLcPin4digit());

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching modes discards anything typed so far and returns the screen to its
                // first-entry state, the same as Reset.
                keyBoard.set4Digit(!keyBoard.isFourDigitMode());

                if (keyBoard.isFourDigitMode()) {
                    tvChange.setText(R.string.security_pin_6digit);
                } else {
                    tvChange.setText(R.string.security_pin_4digit);
                }

                pin = "";
                btReset.setEnabled(false);
                btDone.setEnabled(false);
                // Buttons are gray while disabled and turn black when enabled, both here and in
                // the keypad listener below.
                btReset.setTextColor(ContextCompat.getColor(SettingsPINActivity.this,
                        R.color.gray));
                btDone.setTextColor(ContextCompat.getColor(SettingsPINActivity.this,
                        R.color.gray));
                keyBoard.resetDots(false);
                keyBoard.setMsg(getString(R.string.security_pin_type));

            }
        });

        try {
            // getExtras() returns null when the intent carries no extras. The exception that
            // follows is caught, and categoryId stays 0.
            categoryId = getIntent().getExtras().getInt("categoryId");
        } catch (Exception e) {
            // Ignore exception
        }

        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pin = "";
                btReset.setEnabled(false);
                btDone.setEnabled(false);
                btReset.setTextColor(ContextCompat.getColor(SettingsPINActivity.this,
                        R.color.gray));
                btDone.setTextColor(ContextCompat.getColor(SettingsPINActivity.this,
                        R.color.gray));
                keyBoard.resetDots(false);
                keyBoard.setMsg(getString(R.string.security_pin_type));
            }
        });

        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pin becomes non-empty only after a first entry, and Done is enabled only after a
                // matching confirmation. The lock screen branch also sets security style 0 and
                // enables lock screen security, while the app-lock branch sets app-lock style 0.
                if (!TextUtils.isEmpty(pin)) {
                    if (categoryId == 0) {
                        AppSettings.getInstance().setContentPasscode(pin);
                        AppSettings.getInstance().setLockScreenSecurityStyle(0);
                        AppSettings.getInstance().setLockScreenSecurityEnable(true);
                    } else {
                        AppSettings.getInstance().setPassAppLock(pin);
                        AppSettings.getInstance().setStyleAppLock(0);
                    }

                    onBackPressed();
                }
            }
        });

        keyBoard.setKeyBoardPINListener(new OnStringSelectedListener() {
            @Override
            public void onSelected(String value) {
                Logger.log("pin onDone");
                // First entry: remember it, ask for confirmation, enable Reset and clear the dots
                // for the second entry.
                if (pin.equals("")) {
                    StringUtils.vibrate(SettingsPINActivity.this, 100);
                    pin = value;
                    keyBoard.setMsg(getString(R.string.security_pin_confirm));

                    btReset.setEnabled(true);
                    btReset.setTextColor(ContextCompat.getColor(SettingsPINActivity.this, R.color.black));
                    keyBoard.resetDots(false);
                } else {
                    // The confirmation matches: show the PIN in the message, enable Done, and
                    // store the digit mode now, before Done is pressed.
                    if (pin.equals(value)) {
                        StringUtils.vibrate(SettingsPINActivity.this, 100);
                        keyBoard.setMsg(getString(R.string.security_pin_done) + " " + pin);

                        btDone.setEnabled(true);
                        btDone.setTextColor(ContextCompat.getColor(SettingsPINActivity.this, R.color.black));
                        keyBoard.resetDots(false);

                        AppSettings.getInstance().setLcPin4digit(keyBoard.isFourDigitMode());
                    } else {
                        // Mismatch: pin keeps the first entry, so only the confirmation is
                        // retried. Done stays disabled, and the vibrate call gets 400 instead of
                        // the 100 used on success.
                        StringUtils.vibrate(SettingsPINActivity.this, 400);
                        keyBoard.setMsg(getString(R.string.security_pin_confirm_try_again));
                        btDone.setEnabled(false);
                        btDone.setTextColor(ContextCompat.getColor(SettingsPINActivity.this, R.color.gray));
                        keyBoard.resetDots(true);
                    }
                }
            }
        });
    }
}
