/*
 * Lets the user choose a light, dark or automatic appearance, stored in AppSettings as 0, 1 and 2,
 * and keeps two checkboxes and a switch in step with that value. onCreate inflates and binds the
 * layout, copies the stored state into the controls, and then wires the listeners. Row, checkbox
 * and switch clicks go through setDarkMode or onAutoModeClicked. Those methods write the mode and
 * post an "action_change_darkmode" event on the default EventBus when the mode in effect changes.
 * updateTheme reapplies the dark background and re-syncs the controls.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import app.settings.ActionEvent;
import app.settings.AppSettings;

public class SettingsDarkMode extends BaseActivity {
    @BindView(R.id.line)
    View line;

    @BindView(R.id.llDark)
    LinearLayout llDark;

    @BindView(R.id.llBack)
    LinearLayout llBack;

    @BindView(R.id.llContent)
    LinearLayout llContent;

    @BindView(R.id.llLight)
    LinearLayout llLight;

    @BindView(R.id.cbLight)
    AppCompatCheckBox cbLight;

    @BindView(R.id.cbDark)
    AppCompatCheckBox cbDark;

    @BindView(R.id.swAuto)
    Switch swAuto;

    @BindView(R.id.tvTitle)
    TextViewExt tvTitle;

    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        llLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDarkMode(false);
            }
        });
        cbLight.setOnClickListener(this::onLightClicked);

        llDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDarkMode(true);
            }
        });
        cbDark.setOnClickListener(this::onDarkClicked);

        // The switch uses a click listener rather than a checked-change listener, so the
        // setChecked calls in setDarkMode and updateCheckStates never re-enter onAutoModeClicked.
        swAuto.setOnClickListener(this::onAutoModeClicked);
    }

    private void onAutoModeClicked(View view) {
        // isChecked already holds the new state here, because a CompoundButton toggles itself
        // before its click listener runs.
        if (swAuto.isChecked()) {
            // 2 = automatic dark mode
            AppSettings.getInstance().setDarkMode(2);
            // After 2 is stored, isDarkMode gives the mode now in effect. Example: the dark box is
            // unchecked but automatic resolves to dark, so the event is posted, the boxes flip,
            // and recreate rebuilds the screen in the new theme.
            boolean isDarkOn = AppSettings.getInstance().isDarkMode();
            if (isDarkOn != cbDark.isChecked()) {
                EventBus.getDefault().post(new ActionEvent("action_change_darkmode"));
                cbLight.setChecked(!isDarkOn);
                cbDark.setChecked(isDarkOn);
                recreate();
            }
        } else {
            // Turning automatic off keeps what the checkboxes show: a checked dark box stores 1,
            // otherwise 0 is stored, so the visible theme does not change.
            AppSettings.getInstance().setDarkMode(cbDark.isChecked() ? 1 : 0);
        }
        // While the stored mode is 2, both checkboxes are disabled. The llLight and llDark rows
        // stay clickable and still reach setDarkMode.
        cbDark.setEnabled(AppSettings.getInstance().getDarkMode() != 2);
        cbLight.setEnabled(AppSettings.getInstance().getDarkMode() != 2);
    }

    private void onLightClicked(View view) {
        setDarkMode(false);
    }

    private void onDarkClicked(View view) {
        setDarkMode(true);
    }

    private void setDarkMode(boolean isDark) {
        // The boxes are set before the comparison, so clicking the choice already in effect still
        // leaves exactly one box checked.
        cbLight.setChecked(!isDark);
        cbDark.setChecked(isDark);
        // Nothing is stored or posted when the requested mode is already in effect. Example: with
        // automatic resolving to dark, tapping the dark row returns here and automatic stays on,
        // while tapping the light row clears the switch and stores 0.
        if (isDark == AppSettings.getInstance().isDarkMode()) {
            return;
        }
        swAuto.setChecked(false);
        AppSettings.getInstance().setDarkMode(isDark ? 1 : 0);
        EventBus.getDefault().post(new ActionEvent("action_change_darkmode"));
    }

    private void updateCheckStates() {
        boolean isDark = AppSettings.getInstance().isDarkMode();
        cbLight.setChecked(!isDark);
        cbDark.setChecked(isDark);

        // The switch reflects only the stored value 2, while the boxes show the resolved mode, so
        // in automatic mode one box is still checked.
        swAuto.setChecked(AppSettings.getInstance().getDarkMode() == 2);
        cbDark.setEnabled(AppSettings.getInstance().getDarkMode() != 2);
        cbLight.setEnabled(AppSettings.getInstance().getDarkMode() != 2);
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        // Only the dark case changes the content background and the divider colour.
        if (AppSettings.getInstance().isDarkMode()) {
            llContent.setBackgroundResource(R.drawable.settings_darkmode_bg_dark);
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.white10));
        }
        updateCheckStates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_darkmode);
        ButterKnife.bind(this);
        initViews();
        setupListeners();
    }

    private void initViews() {
        updateCheckStates();
    }

}
