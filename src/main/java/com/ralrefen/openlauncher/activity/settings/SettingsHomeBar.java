/*
 * Settings screen for the home bar: an on/off switch, vibrate and shadow options, three mutually
 * exclusive styles, and a show-time choice picked on SettingsHomeBarSelectTime. onCreate binds the
 * views, copies the current AppSettings values into the controls, and only then attaches
 * listeners. Each listener writes its value straight to AppSettings. Changes to enable, shadow and
 * style also send ACTION_DRAW_HOME_BAR to OverlayService, while vibrate only stores its flag.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

import app.settings.AppSettings;

public class SettingsHomeBar extends BaseActivity {

    @BindView(R.id.rlStyle0)
    RelativeLayout rlStyle0;
    @BindView(R.id.cbStyle0)
    AppCompatCheckBox cbStyle0;
    @BindView(R.id.rlStyle1)
    RelativeLayout rlStyle1;
    @BindView(R.id.cbStyle1)
    AppCompatCheckBox cbStyle1;
    @BindView(R.id.rlStyle2)
    RelativeLayout rlStyle2;
    @BindView(R.id.cbStyle2)
    AppCompatCheckBox cbStyle2;
    @BindView(R.id.swEnable)
    Switch swEnable;

    @BindView(R.id.rlVibrate)
    RelativeLayout rlVibrate;
    @BindView(R.id.cbVibrate)
    AppCompatCheckBox cbVibrate;

    @BindView(R.id.rlShadow)
    RelativeLayout rlShadow;
    @BindView(R.id.cbShadow)
    AppCompatCheckBox cbShadow;

    @BindView(R.id.tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.llBack)
    LinearLayout llBack;

    @BindView(R.id.tvTimeShow)
    TextViewExt tvTimeShow;

    @BindView(R.id.all)
    ScrollView all;

    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingsHomeBar.this.onBackPressed();
            }
        });

        // Fires on user toggles and on any later programmatic setChecked, writing the flag and
        // starting the service each time.
        swEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setEnableHomeBar(isChecked);
                OverlayService.startServiceExt(SettingsHomeBar.this, "ACTION_DRAW_HOME_BAR");
            }
        });

        // Tapping the row flips the checkbox, and cbVibrate's checked listener below then stores
        // the new value.
        rlVibrate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cbVibrate.setChecked(!cbVibrate.isChecked());
            }
        });

        cbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setHomeBarVibrate(isChecked);
            }
        });

        rlShadow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cbShadow.setChecked(!cbShadow.isChecked());
            }
        });

        cbShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setHomeBarShadow(isChecked);
                OverlayService.startServiceExt(SettingsHomeBar.this, "ACTION_DRAW_HOME_BAR");
            }
        });

        // Request code 1234 is matched in onActivityResult to refresh the time label once the
        // picker closes.
        findViewById(R.id.activity_settings_home_bar_show).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingsHomeBar.this, SettingsHomeBarSelectTime.class), 1234);
            }
        });

        // A row tap selects style 0 only when it is not already selected, then clears the other
        // two boxes and notifies the service. Tapping the selected row does nothing.
        rlStyle0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!cbStyle0.isChecked()) {
                    cbStyle0.setChecked(true);
                    AppSettings.getInstance().setStyleHomeBar(0);
                    cbStyle1.setChecked(false);
                    cbStyle2.setChecked(false);
                    OverlayService.startServiceExt(SettingsHomeBar.this, "ACTION_DRAW_HOME_BAR");
                }
            }
        });

        // The click has already toggled the box. If it is now checked, style 0 is applied; if the
        // user unchecked the selected style, it is checked again, so the current style cannot be
        // cleared by tapping it.
        cbStyle0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbStyle0.isChecked()) {
                    AppSettings.getInstance().setStyleHomeBar(0);
                    cbStyle1.setChecked(false);
                    cbStyle2.setChecked(false);
                    OverlayService.startServiceExt(SettingsHomeBar.this, "ACTION_DRAW_HOME_BAR");
                } else cbStyle0.setChecked(true);
            }
        });

        // Same row behaviour as style 0, storing 1 and clearing boxes 0 and 2.
        rlStyle1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!cbStyle1.isChecked()) {
                    cbStyle1.setChecked(true);
                    AppSettings.getInstance().setStyleHomeBar(1);
                    cbStyle0.setChecked(false);
                    cbStyle2.setChecked(false);
                    OverlayService.startServiceExt(SettingsHomeBar.this, "ACTION_DRAW_HOME_BAR");
                }
            }
        });

        // Same re-check rule as cbStyle0, for style 1.
        cbStyle1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbStyle1.isChecked()) {
                    AppSettings.getInstance().setStyleHomeBar(1);
                    cbStyle0.setChecked(false);
                    cbStyle2.setChecked(false);
                    OverlayService.startServiceExt(SettingsHomeBar.this, "ACTION_DRAW_HOME_BAR");
                } else cbStyle1.setChecked(true);
            }
        });

        // Same row behaviour as style 0, storing 2 and clearing boxes 0 and 1.
        rlStyle2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!cbStyle2.isChecked()) {
                    cbStyle2.setChecked(true);
                    AppSettings.getInstance().setStyleHomeBar(2);
                    cbStyle0.setChecked(false);
                    cbStyle1.setChecked(false);
                    OverlayService.startServiceExt(SettingsHomeBar.this, "ACTION_DRAW_HOME_BAR");
                }
            }
        });

        // Same re-check rule as cbStyle0, for style 2.
        cbStyle2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbStyle2.isChecked()) {
                    AppSettings.getInstance().setStyleHomeBar(2);
                    cbStyle0.setChecked(false);
                    cbStyle1.setChecked(false);
                    OverlayService.startServiceExt(SettingsHomeBar.this, "ACTION_DRAW_HOME_BAR");
                } else cbStyle2.setChecked(true);
            }
        });
    }

    /**
     * Any stored style other than 0 or 1 checks style 2, so exactly one style box is checked after
     * this runs.
     */
    private void updateState() {
        if (AppSettings.getInstance().getStyleHomeBar() == 0) {
            cbStyle0.setChecked(true);
            cbStyle1.setChecked(false);
            cbStyle2.setChecked(false);
        } else if (AppSettings.getInstance().getStyleHomeBar() == 1) {
            cbStyle0.setChecked(false);
            cbStyle1.setChecked(true);
            cbStyle2.setChecked(false);
        } else {
            cbStyle0.setChecked(false);
            cbStyle1.setChecked(false);
            cbStyle2.setChecked(true);
        }
        swEnable.setChecked(AppSettings.getInstance().isEnableHomeBar());
        cbVibrate.setChecked(AppSettings.getInstance().isHomeBarVibrate());
        cbShadow.setChecked(AppSettings.getInstance().isHomeBarShadow());
        // Codes map 0 to 0s, 1 to 5s, 2 to 10s, 3 to 15s and 4 to never, matching what
        // SettingsHomeBarSelectTime stores. Any other value leaves the label's existing text
        // unchanged.
        int timeShow = AppSettings.getInstance().getHomeBarTimeShow();
        if (!(timeShow == 0)) {
            if (!(timeShow == 1)) {
                if (!(timeShow == 2)) {
                	if (!(timeShow == 3)) {
                		if (timeShow == 4) {
                			tvTimeShow.setText(getString(R.string.settings_home_bar_show_never));
                		}
                	} else tvTimeShow.setText(getString(R.string.settings_home_bar_show_15s));
                } else {
                	tvTimeShow.setText(getString(R.string.settings_home_bar_show_10s));
                }
            } else {
                tvTimeShow.setText(getString(R.string.settings_home_bar_show_5s));
            }
        } else {
            tvTimeShow.setText(getString(R.string.settings_home_bar_show_0s));
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Dark mode only changes the three cards' backgrounds to the theme background colour.
        if (AppSettings.getInstance().isDarkMode()) {
            ((CardView) findViewById(R.id.cardView0)).setCardBackgroundColor(getThemeBackgroundColor());
            ((CardView) findViewById(R.id.cardView1)).setCardBackgroundColor(getThemeBackgroundColor());
            ((CardView) findViewById(R.id.cardView2)).setCardBackgroundColor(getThemeBackgroundColor());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked because the picker writes AppSettings itself and sets no
        // result. Backing out of the picker just re-reads the unchanged value.
        if (requestCode == 1234 && tvTimeShow != null) {
            int timeShow = AppSettings.getInstance().getHomeBarTimeShow();
            // Same code-to-label mapping as in updateState.
            if (!(timeShow == 0)) {
                if (!(timeShow == 1)) {
                    if (!(timeShow == 2)) {
                    	if (!(timeShow == 3)) {
                    		if (timeShow == 4) {
                                tvTimeShow.setText(getString(R.string.settings_home_bar_show_never));
                            }
                    	} else tvTimeShow.setText(getString(R.string.settings_home_bar_show_15s));
                    } else {
                        tvTimeShow.setText(getString(R.string.settings_home_bar_show_10s));
                    }
                } else {
                    tvTimeShow.setText(getString(R.string.settings_home_bar_show_5s));
                }
            } else {
                tvTimeShow.setText(getString(R.string.settings_home_bar_show_0s));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_home_bar);
        ButterKnife.bind(this);
        // Must run before setupListeners. With listeners attached, these setChecked calls would
        // write each setting back and start OverlayService.
        updateState();
        setupListeners();
    }
}
