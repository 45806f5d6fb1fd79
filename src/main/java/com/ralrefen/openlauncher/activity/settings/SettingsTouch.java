/*
 * Settings screen for the touch feature. It shows the stored on/off state, three behaviour
 * checkboxes and the actions assigned to single, double and long press, and writes each change
 * straight back to SettingsBase or AppSettings. Toggling the switch also sends ACTION_DRAW_TOUCH
 * to OverlayService. Choosing a press action opens SettingsTouchSelectAction for premium users
 * only, and the action labels are re-read when that screen returns RESULT_OK.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.alnolor.base.activity.UpgradePremiumActivity;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

import app.prefs.SettingsBase;

import app.settings.AppSettings;
import app.settings.LauncherUtils;

public class SettingsTouch extends BaseActivity {
    @BindView(R.id.activity_settings_touch_save_position_cb)
    AppCompatCheckBox cbAnimation, cbMoveToEdge, cbSavePosition;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_touch_swEnable)
    Switch swEnable;
    @BindView(R.id.activity_settings_touch_all)
    ScrollView all;
    @BindView(R.id.activity_settings_touch_custom_action_long_press_tv)
    TextViewExt tvTitle, tvSingle, tvDouble, tvLongPress;

    @BindView(R.id.activity_settings_touch_custom_action_long_press)
    RelativeLayout rlSingle, rlDouble, rlLongPress;

    /**
     * Ties startActivityForResult in openActionSelector to the check in onActivityResult.
     */
    private static final int REQUEST_TOUCH_ACTION = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_touch);
        ButterKnife.bind(this);
        // initState runs before setupListeners, so the setChecked calls that load stored values
        // fire no listener and neither rewrite settings nor start OverlayService.
        initState();
        setupListeners();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Only dark mode changes colours here; otherwise the layout's own colours stay.
        if (AppSettings.getInstance().isDarkMode()) {
            findViewById(R.id.llBlock0).setBackgroundColor(getDarkBackgroundColor());
            ((CardView) findViewById(R.id.cardView0)).setCardBackgroundColor(getDarkBackgroundColor());
            ((CardView) findViewById(R.id.cardView1)).setCardBackgroundColor(getDarkBackgroundColor());
            ((CardView) findViewById(R.id.cardView2)).setCardBackgroundColor(getDarkBackgroundColor());
        }
    }

    /**
     * The id is the press slot (0 single, 1 double, 2 long press), sent as the "id" extra that
     * SettingsTouchSelectAction needs; without premium the purchase dialog is shown instead.
     */
    private void openActionSelector(int id) {
        if (!SettingsBase.getInstance().isPremium()) {
            showPremiumDialog();
        } else {
            Intent i = new Intent(this, SettingsTouchSelectAction.class);
            i.putExtra("id", id);
            startActivityForResult(i, REQUEST_TOUCH_ACTION);
        }
    }

    /**
     * Yes opens UpgradePremiumActivity; no and cancelling only close the dialog and change
     * nothing.
     */
    private void showPremiumDialog() {
        final AlertDialog.Builder b = LauncherUtils.createDialogBuilder(this);
        b.setTitle(getString(R.string.inapp_billing_premium_version));
        b.setMessage(getString(R.string.settings_touch_custom_purchase));
        b.setNegativeButton(R.string.no, (dialogInterface, i) -> {
        });
        b.setPositiveButton(R.string.yes, (dialogInterface, i) ->
                startActivity(new Intent(this, UpgradePremiumActivity.class))
        );
        b.setCancelable(true);
        b.create().show();
    }

    private void setupListeners() {
        llBack.setOnClickListener(v -> onBackPressed());

        // The state is saved before OverlayService is started with ACTION_DRAW_TOUCH; this happens
        // on every toggle, on and off alike.
        swEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsBase.getInstance().setTouchEnable(isChecked);
            OverlayService.startServiceExt(SettingsTouch.this, "ACTION_DRAW_TOUCH");
        });

        cbAnimation.setOnCheckedChangeListener((buttonView, isChecked) -> AppSettings.getInstance().setTouchAnimation(isChecked));

        cbMoveToEdge.setOnCheckedChangeListener((buttonView, isChecked) -> AppSettings.getInstance().setTouchMoveToEdge(isChecked));

        cbSavePosition.setOnCheckedChangeListener((buttonView, isChecked) -> AppSettings.getInstance().setTouchSavePosition(isChecked));

        rlSingle.setOnClickListener(v -> openActionSelector(0));

        rlDouble.setOnClickListener(v -> openActionSelector(1));

        rlLongPress.setOnClickListener(v -> openActionSelector(2));
    }

    /**
     * Reads every value from the settings singletons; slots 0, 1 and 2 of getTouchCustomActionName
     * match the single, double and long-press rows wired in setupListeners.
     */
    private void updateViews() {
        swEnable.setChecked(SettingsBase.getInstance().isTouchEnable());
        cbAnimation.setChecked(AppSettings.getInstance().isTouchAnimation());
        cbMoveToEdge.setChecked(AppSettings.getInstance().isTouchMoveToEdge());
        cbSavePosition.setChecked(AppSettings.getInstance().isTouchSavePosition());

        tvSingle.setText(AppSettings.getInstance().getTouchCustomActionName(0));
        tvDouble.setText(AppSettings.getInstance().getTouchCustomActionName(1));
        tvLongPress.setText(AppSettings.getInstance().getTouchCustomActionName(2));
    }

    private void initState() {
        updateViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick refreshes the labels; backing out of the selector leaves the
        // default RESULT_CANCELED and the labels as they are.
        if (requestCode == REQUEST_TOUCH_ACTION)
            if (resultCode == RESULT_OK) {
                updateViews();
            }
    }
}
