/*
 * Help screen with six numbered steps and a button that opens the system screen for setting a new
 * lock password. On Android P and later, it bolds fixed character ranges of each step's localized
 * text with TypefaceSpan. On older versions the step views keep the text from the layout. Any
 * failure while building the spans is swallowed.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.dao.BaseTypeface;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

public class SettingsHelpDisableLS extends BaseActivity {
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_help_disable_ls_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.activity_settings_help_disable_ls_tvStep1)
    TextViewExt tvStep1;
    @BindView(R.id.activity_settings_help_disable_ls_tvStep2)
    TextViewExt tvStep2;
    @BindView(R.id.activity_settings_help_disable_ls_tvStep3)
    TextViewExt tvStep3;
    @BindView(R.id.activity_settings_help_disable_ls_tvStep4)
    TextViewExt tvStep4;
    @BindView(R.id.activity_settings_help_disable_ls_tvStep5)
    TextViewExt tvStep5;
    @BindView(R.id.activity_settings_help_disable_ls_tvStep6)
    TextViewExt tvStep6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_help_disable_ls);
        ButterKnife.bind(this);

        applyBoldSpans();
        setupListeners();
    }

    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_settings_help_disable_tvGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_SET_NEW_PASSWORD asks the platform to open its screen for choosing a
                    // screen lock. If no activity handles it, the exception is ignored and the tap
                    // does nothing.
                    startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void applyBoldSpans() {
        try {
            // The TypefaceSpan constructor that takes a Typeface exists only from API 28, hence
            // the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SpannableString ss = new SpannableString(getString(R.string.help_disable_ls_msg_1));
                // The offsets are fixed positions in the localized strings, so they must match
                // every translation. An end past the string's length throws
                // IndexOutOfBoundsException, which skips this step and every later one.
                ss.setSpan(new TypefaceSpan(BaseTypeface.getBold()), 9, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvStep1.setText(ss);

                ss = new SpannableString(getString(R.string.help_disable_ls_msg_2));
                ss.setSpan(new TypefaceSpan(BaseTypeface.getBold()), 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Spans ending at ss.length() bold everything from the start offset to the end, so
                // only the start has to match the text.
                ss.setSpan(new TypefaceSpan(BaseTypeface.getBold()), 16, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvStep2.setText(ss);

                ss = new SpannableString(getString(R.string.help_disable_ls_msg_3));
                ss.setSpan(new TypefaceSpan(BaseTypeface.getBold()), 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvStep3.setText(ss);

                ss = new SpannableString(getString(R.string.help_disable_ls_msg_4));
                ss.setSpan(new TypefaceSpan(BaseTypeface.getBold()), 11, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvStep4.setText(ss);

                ss = new SpannableString(getString(R.string.help_disable_ls_msg_5));
                ss.setSpan(new TypefaceSpan(BaseTypeface.getBold()), 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvStep5.setText(ss);

                ss = new SpannableString(getString(R.string.help_disable_ls_msg_6));
                ss.setSpan(new TypefaceSpan(BaseTypeface.getBold()), 4, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvStep6.setText(ss);
            }
        } catch (Exception ignore) {
        }
    }
}
