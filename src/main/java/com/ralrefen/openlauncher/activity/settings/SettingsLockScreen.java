/*
 * Builds the lock screen settings screen in code: two checkboxes plus two rows that open the PIN
 * and pattern screens. Checkbox clicks write straight to AppSettings. onResume reloads both
 * checkboxes from AppSettings, so changes made in the PIN or pattern screens show when the user
 * comes back. The passcode checkbox is kept off until a passcode exists.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alnolor.base.activity.BaseActivity;
import com.launcher.launcher2022.R;

import app.settings.AppSettings;
import app.util.StringUtils;

// Lock screen settings: turn the launcher lock screen and its passcode on or off, set a PIN or a pattern
public class SettingsLockScreen extends BaseActivity {
    /**
     * Mirrors AppSettings.isLockScreenEnable.
     */
    private AppCompatCheckBox cbEnable;
    /**
     * Shown checked only when security is enabled, a style is set and a passcode is stored.
     */
    private AppCompatCheckBox cbPasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels, used both for the container padding and for the vertical padding of
        // each passcode row.
        int padding = StringUtils.dpToPx(this, 16);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        cbEnable = new AppCompatCheckBox(this);
        cbEnable.setText("Lock screen");
        content.addView(cbEnable);
        cbPasscode = new AppCompatCheckBox(this);
        cbPasscode.setText("Passcode");
        content.addView(cbPasscode);
        // Rows are added in order: PIN first, then pattern, both under the two checkboxes.
        content.addView(passcodeRow(getString(R.string.security_pin_type), SettingsPINActivity.class, padding));
        content.addView(passcodeRow(getString(R.string.security_pattern_draw), SettingsPatternActivity.class, padding));
        setContentView(content);

        // Uses a click listener, not a checked-change listener, so the setChecked calls in
        // onResume do not write settings back.
        cbEnable.setOnClickListener(v -> {
            AppSettings.getInstance().setLockScreenEnable(cbEnable.isChecked());
            // the system lock would still show after this one: help to remove it, a few times only
            if (cbEnable.isChecked() && AppSettings.getInstance().isLsSystem() && AppSettings.getInstance().isLsDialogShow()) {
                AppSettings.getInstance().incrementLsDialogShow();
                startActivity(new Intent(this, SettingsHelpDisableLS.class));
            }
        });
        cbPasscode.setOnClickListener(v -> {
            // With no passcode stored, the tick is undone and the PIN screen opens; enabling
            // security here would leave no passcode to check against.
            if (cbPasscode.isChecked() && TextUtils.isEmpty(AppSettings.getInstance().getContentPasscode())) {
                // turned on by SettingsPINActivity once a PIN is saved
                cbPasscode.setChecked(false);
                openPasscode(SettingsPINActivity.class);
            } else {
                // Reached when a passcode exists or the box is being unchecked; the stored flag
                // follows the box.
                AppSettings.getInstance().setLockScreenSecurityEnable(cbPasscode.isChecked());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so values saved while the PIN or pattern screen was open are
        // picked up.
        cbEnable.setChecked(AppSettings.getInstance().isLockScreenEnable());
        // All three conditions are needed; for example, security enabled with style -1 still shows
        // the box unchecked.
        cbPasscode.setChecked(AppSettings.getInstance().isLockScreenSecurityEnable()
                && AppSettings.getInstance().getLockScreenSecurityStyle() != -1
                && !TextUtils.isEmpty(AppSettings.getInstance().getContentPasscode()));
    }

    private TextView passcodeRow(String text, Class<?> activity, int padding) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(0, padding, 0, padding);
        row.setOnClickListener(v -> openPasscode(activity));
        return row;
    }

    // categoryId 0: the PIN / pattern screens store the lock screen passcode, its style and turn it on
    private void openPasscode(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("categoryId", 0);
        startActivity(intent);
    }
}
