/*
 * Picker for how long the home bar is shown. Five rows each store a code from 0 to 4 in
 * AppSettings and close the screen, and on creation the check icon for the current code is made
 * visible. The caller, SettingsHomeBar, reads the stored code in onActivityResult to update its
 * label, so no result intent is set here.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

import app.settings.AppSettings;

public class SettingsHomeBarSelectTime extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.llBack)
    LinearLayout llBack;

    @BindView(R.id.iv0s)
    ImageView iv0s;
    @BindView(R.id.iv5s)
    ImageView iv5s;
    @BindView(R.id.iv10s)
    ImageView iv10s;
    @BindView(R.id.iv15s)
    ImageView iv15s;
    @BindView(R.id.ivNever)
    ImageView ivNever;

    @BindView(R.id.all)
    ScrollView all;

    private void setupListeners() {
        // Going back writes nothing, so the stored code stays as it was.
        llBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingsHomeBarSelectTime.this.onBackPressed();
            }
        });

        findViewById(R.id.select_time_0s).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 0 is the 0s row; the codes below, 1 to 4, are 5s, 10s, 15s and never, the same
                // mapping SettingsHomeBar uses for its label.
                AppSettings.getInstance().setHomeBarTimeShow(0);
                SettingsHomeBarSelectTime.this.finish();
            }
        });

        findViewById(R.id.select_time_5s).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSettings.getInstance().setHomeBarTimeShow(1);
                SettingsHomeBarSelectTime.this.finish();
            }
        });

        findViewById(R.id.select_time_10s).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSettings.getInstance().setHomeBarTimeShow(2);
                SettingsHomeBarSelectTime.this.finish();
            }
        });

        findViewById(R.id.select_time_15s).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSettings.getInstance().setHomeBarTimeShow(3);
                SettingsHomeBarSelectTime.this.finish();
            }
        });

        findViewById(R.id.select_time_never).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSettings.getInstance().setHomeBarTimeShow(4);
                SettingsHomeBarSelectTime.this.finish();
            }
        });
    }

    private void updateSelection() {
        int timeShow = AppSettings.getInstance().getHomeBarTimeShow();
        // Only the matching icon is set visible; the others keep their layout visibility, and a
        // code outside 0 to 4 shows no check.
        switch (timeShow) {
            case 0:
                iv0s.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv5s.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv10s.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv15s.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivNever.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // In dark mode only the llBlock container's background follows the theme colour.
        if (AppSettings.getInstance().isDarkMode()) {
            findViewById(R.id.llBlock).setBackgroundColor(getThemeBackgroundColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_home_bar_select_time);
        ButterKnife.bind(this);
        updateSelection();
        setupListeners();
    }
}
