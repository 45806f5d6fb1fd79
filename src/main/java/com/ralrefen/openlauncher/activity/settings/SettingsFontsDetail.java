/*
 * Preview screen for one typeface style, passed in the launching intent under the key "style". It
 * shows sample text in the style's weights and lets the user make it the current font. Choosing it
 * writes the name to SettingsBase, queues a restart in AppSettings, and offers to relaunch the
 * home screen at once. onCreate finishes right away when no style arrives, so the later methods
 * can rely on style being non-null.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.Home;
import com.alnolor.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

import app.prefs.SettingsBase;
import app.util.StringUtils;

import app.settings.AppSettings;
import app.settings.LauncherUtils;

public class SettingsFontsDetail extends BaseActivity {

    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_fonts_detail_actionbar_tvTitle)
    TextView tvTitle;
    @BindView(R.id.activity_settings_fonts_detail_source)
    LinearLayout llSource;
    @BindView(R.id.activity_settings_fonts_detail_source_tv0)
    TextView tvSource0;
    @BindView(R.id.activity_settings_fonts_detail_source_tv1)
    TextView tvSource1;
    @BindView(R.id.activity_settings_fonts_detail_tv0)
    TextView tv0;
    @BindView(R.id.activity_settings_fonts_detail_tv1)
    TextView tv1;
    @BindView(R.id.activity_settings_fonts_detail_tv2)
    TextView tv2;
    @BindView(R.id.activity_settings_fonts_detail_tv3)
    TextView tv3;
    @BindView(R.id.activity_settings_fonts_detail_tv4)
    TextView tv4;
    @BindView(R.id.activity_settings_fonts_detail_tv5)
    TextView tv5;
    @BindView(R.id.activity_settings_fonts_detail_tv6)
    TextView tv6;
    @BindView(R.id.activity_settings_fonts_detail_tvUse)
    TextView tvUse;

    /**
     * Set once in onCreate from the intent extra. It is non-null whenever populateViews or the
     * listeners run.
     */
    private BaseTypeface.STYLE style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_fonts_detail);
        ButterKnife.bind(this);

        // getExtras() returns null when the intent carries no extras. That exception, like a
        // failed cast, is swallowed and handled by the null check below.
        try {
            style = (BaseTypeface.STYLE) getIntent().getExtras().get("style");
        } catch (Exception ignore) {
        }
        if (style == null) {
            finish();
            return;
        }

        populateViews();
        setupListeners();
    }

    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        llSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source link depends on the style: one style constant opens its own license
                // page, and every other style opens a shared font catalog page.
                if (style == BaseTypeface.STYLE.San_Francisco_Pro)
                    StringUtils.openUrl(SettingsFontsDetail.this, "http://203.0.113.10/license_font.html");
                else
                    StringUtils.openUrl(SettingsFontsDetail.this, "https://fonts.google.com/");
            }
        });
        tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when this style is already the stored font. The button only acts
                // on an actual change.
                if (!SettingsBase.getInstance().getFontName().equals(style.name())) {
                    // The new name is saved and the button switched to its using state before the
                    // dialog opens. Choosing Cancel therefore still keeps the change, which then
                    // waits for the queued restart.
                    SettingsBase.getInstance().setFontName(style.name());
                    AppSettings.getInstance().setQueueRestart(true);
                    tvUse.setBackgroundResource(R.drawable.bg_bt_using);
                    tvUse.setText(getString(R.string.settings_fonts_detail_using));

                    AlertDialog.Builder builder = LauncherUtils.createDialogBuilder(SettingsFontsDetail.this);
                    builder.setMessage(R.string.settings_fonts_detail_change_done);
                    // Cancel has an empty handler, so the dialog closes and this screen stays
                    // open.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton(R.string.settings_fonts_detail_change_apply, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Relaunches home now using the helper's intent. If building that
                            // intent throws, an explicit Home intent with the no-animation and
                            // new-task flags is used instead. This screen then finishes.
                            AppSettings.getInstance().setQueueRestart(true);
                            Intent i;
                            try {
                                i = LauncherUtils.createHomeIntent(SettingsFontsDetail.this);
                            } catch (Exception e) {
                                i = new Intent(SettingsFontsDetail.this, Home.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            startActivity(i);
                            finish();
                        }
                    });
                    // The dialog is not cancelable, so back or an outside tap cannot dismiss it;
                    // one of the two buttons must be pressed.
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
        });
    }

    private void populateViews() {
        tvTitle.setText(getString(R.string.settings_fonts_title) + " " + style.getRealName());
        tvTitle.setTypeface(style.getRegular());
        tvUse.setTypeface(style.getMedium());
        // The button's look and text show whether this style matches the stored font name.
        if (SettingsBase.getInstance().getFontName().equals(style.name())) {
            tvUse.setBackgroundResource(R.drawable.bg_bt_using);
            tvUse.setText(getString(R.string.settings_fonts_detail_using));
        } else {
            tvUse.setBackgroundResource(R.drawable.bg_bt_ok);
            tvUse.setText(getString(R.string.settings_fonts_detail_use));
        }
        tvSource0.setTypeface(style.getRegular());
        tvSource1.setTypeface(style.getMedium());
        // Only for this one style is the source label replaced with fixed text. Other styles keep
        // the layout's text.
        if (style == BaseTypeface.STYLE.San_Francisco_Pro)
            tvSource1.setText("Apple Inc >");
        tv0.setText(style.getRealName());
        tv0.setTypeface(style.getMedium());
        tv1.setTypeface(style.getMedium());
        // tv2 to tv6 each show a different face of the same style: thin, regular, italic, medium
        // and bold.
        tv2.setTypeface(style.getThin());
        tv3.setTypeface(style.getRegular());
        tv4.setTypeface(style.getItalic());
        tv5.setTypeface(style.getMedium());
        tv6.setTypeface(style.getBold());
        populateExtras();
    }

    private void populateExtras() {
    }
}
